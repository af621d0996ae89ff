/*
 * Builds the student list views from the database and routes their button commands and table-row
 * clicks. The constructor loads students and groups, then hands the same lists to the three views
 * and the main menu. actionPerformed dispatches on action-command strings prefixed "pv::", "av::"
 * or "crtll::", and the tables it builds are passed to the main menu. A click on a row holding
 * "[DEPLACER]" or "[AJOUTER]" opens a modal with a group combo. That modal's button fires the
 * "crtll::" command, which reads the stored nom, prenom and combo index to update the student in
 * fi_eleves.
 */
package Test;

import API.Etudiant;
import API.Groupe;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * One instance serves as the action listener of the modal buttons and as the selection listener of
 * the tables it shows, so both paths share the fields below.
 */
public class Controller implements ActionListener, ListSelectionListener {

    /**
     * Every action command reads the student list from here again before it acts.
     */
    private final BDatabase db;

    private ProfView pv;
    private AdminView av;
    private StudentView sv;
    /**
     * The modal opened last; the result dialogs of the move command are shown over it.
     */
    private BFrame currentModal;
    private MainMenu parent;

    /**
     * Reassigned on each command and after a successful update; groupes is loaded only once, in
     * the constructor.
     */
    private ArrayList<Etudiant> etudiants;
    private ArrayList<Groupe> groupes;

    /**
     * valueChanged reads its rows from this table and not from the event source, so the table must
     * be recorded here before it can fire selection events.
     */
    private JTable currentJTableUse;
    /**
     * groupCombo and tmpStud are filled by valueChanged and read by the "crtll::" command, so a
     * modal must have been opened before that command runs.
     */
    private JComboBox<String> groupCombo;
    private ArrayList<String> tmpStud;

    public Controller(BDatabase db) {
        this.db = db;

        this.etudiants = this.db.getEtuList();
        this.groupes = this.db.getGroupeList();

        // The views receive the list objects held at this point; a later reassignment of etudiants
        // does not change the lists they were given.
        this.sv = new StudentView(this.etudiants, this.groupes, this);
        this.pv = new ProfView(this.etudiants, this.groupes,this);
        this.av = new AdminView(this.etudiants, this.groupes,this);

        this.parent = new MainMenu(this);
    }

    // Doubles single quotes so a value can sit inside an SQL string literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Blocking editCellAt keeps cells read-only while rows can still be selected, which
     * valueChanged depends on.
     */
    private JTable createJTable(Object[][] data, String[] titles) {
        return new JTable(data, titles) {
            @Override
            public boolean editCellAt(int i, int j, EventObject e) {
                // Leur aplliquer un boolean false pour ne pas pouvoir les editer.
                return false;
            }
        };
    }

    /**
     * Column reordering is locked so the columns stay in the order of their titles; the table then
     * becomes the current one and is handed to the main menu.
     */
    private void Display(String title, int x, int y, int lx, int ly, JTable t) {

        t.getTableHeader().setReorderingAllowed(false);
        t.setFillsViewportHeight(true);

        this.currentJTableUse = t;

        this.parent.updateTable(t);
    }

    /**
     * Same as Display, but this controller is also added to the new table's selection model, so
     * row clicks reach valueChanged.
     */
    private void DisplayWithListener(String title, int x, int y, int lx, int ly, JTable t) {
        ListSelectionModel selectionModel = t.getSelectionModel();

        selectionModel.addListSelectionListener(this);

        t.getTableHeader().setReorderingAllowed(false);
        t.setFillsViewportHeight(true);

        this.currentJTableUse = t;

        this.parent.updateTable(t);
    }

    /**
     * Each call replaces currentModal with a new frame owned by the main menu.
     */
    private void DisplayModal(String title, int x, int y, int lx, int ly, JPanel tmp) {
        this.currentModal = new BFrame(title, lx, ly, x, y, this.parent, tmp);
        this.currentModal.setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // Combo and search values are read from the prof view on every command, including the
        // admin ones.
        String cmd = e.getActionCommand();
        String comboSelected = this.pv.getComboSelection();
        int comboSelectedIndex = this.pv.getComboSelectionIndex();
        String searchStud = this.pv.getSearchStud();

        this.etudiants = this.db.getEtuList();

        if (Objects.equals(cmd, "pv::GetStudList")) {

            String[][] tmpStud = new String[this.etudiants.size()][2];
            String[] columnTitles = {"Nom", "Prenom", "Groupe"};

            // Each row is replaced by a new three-element array: nom, prenom and the group number
            // as text.
            for (int i = 0; i <= this.etudiants.size() - 1; i++) {
                tmpStud[i] = new String[]{this.etudiants.get(i).getNom(), this.etudiants.get(i).getPrenom(), String.valueOf(this.etudiants.get(i).getGroupe())};
            }

            Display("Liste des etudiants", 350, 400, this.pv.getX(), this.pv.getY(), this.createJTable(tmpStud, columnTitles));
        }

        // Keeps the students whose group number equals the combo index; for example, index 2 keeps
        // those with getGroupe() == 2.
        if (Objects.equals(cmd, "pv::GetListFiltered")) {

            String[][] tmpStud = new String[this.etudiants.size()][1];
            String[] columnTitles = {"Nom", "Prenom"};
            int i2 = 0;

            // i2 counts the matches and is also the next free slot, so matched rows are packed at
            // the front in list order.
            for (int i = 0; i <= this.etudiants.size() - 1; i++) {
                if (this.etudiants.get(i).getGroupe() == comboSelectedIndex) {
                    tmpStud[i2] = new String[]{this.etudiants.get(i).getNom(), this.etudiants.get(i).getPrenom()};
                    i2++;
                }
            }

            // Copies only the first i2 rows; with 10 students and 3 matches, the table gets 3
            // rows.
            String[][] tmpStudFiltered = new String[i2][1];

            for (int i = 0; i <= i2 - 1; i++) {
                tmpStudFiltered[i] = tmpStud[i];
            }

            Display("Liste d'eleve du " + comboSelected, 350, 400, this.pv.getX(), this.pv.getY(), this.createJTable(tmpStudFiltered, columnTitles));
        }

        if (Objects.equals(cmd, "pv::SearchStudentPer3Letters")) {

            String tmpQuery1, tmpQuery2, tmpQuery3;
            ArrayList<String> fetchedQuery1, fetchedQuery2, fetchedQuery3;

            // Input shorter than three characters shows an error and runs no query.
            if (searchStud.length() < 3 || searchStud == null) {
                JOptionPane.showMessageDialog(this.pv, "Veuillez ecrire 3 lettres", "Erreur.", JOptionPane.ERROR_MESSAGE);
            } else {

                char[] searchChars = searchStud.toCharArray();
                // Only the first three characters are used; "Dupont" becomes "Dup", which matches
                // nom LIKE 'Dup%'.
                String searchPrefix = escapeSql("" + searchChars[0] + searchChars[1] + searchChars[2]);

                // Each query returns one column; row i of the table joins row i of each of the
                // three results.
                tmpQuery1 = "SELECT nom FROM fi_eleves WHERE nom LIKE '" + searchPrefix + "%'";
                tmpQuery2 = "SELECT prenom FROM fi_eleves WHERE nom LIKE '" + searchPrefix + "%'";
                tmpQuery3 = "SELECT groupe FROM fi_eleves WHERE nom LIKE '" + searchPrefix + "%'";

                fetchedQuery1 = this.db.fetchAll(tmpQuery1);
                fetchedQuery2 = this.db.fetchAll(tmpQuery2);
                fetchedQuery3 = this.db.fetchAll(tmpQuery3);

                System.out.println(fetchedQuery3.size() + fetchedQuery2.size() + fetchedQuery3.size());

                // If any of the three results is empty, the student is reported as not found.
                if (fetchedQuery3.size() == 0 || fetchedQuery1.size() == 0 || fetchedQuery2.size() == 0) {
                    JOptionPane.showMessageDialog(this.pv, "Eleve introuvable !", "Erreur.", JOptionPane.ERROR_MESSAGE);
                } else {

                    String[] columnTitles = {"Nom", "Prenom", "Groupe"};
                    String[][] fetchedQueryConcat = new String[fetchedQuery1.size()][2];

                    // The number of rows comes from the first result.
                    for (int i = 0; i <= fetchedQuery1.size() - 1; i++) {
                        fetchedQueryConcat[i] = new String[]{fetchedQuery1.get(i), fetchedQuery2.get(i), fetchedQuery3.get(i)};
                    }

                    Display("Recherche", 350, 400, this.pv.getX(), this.pv.getY(), this.createJTable(fetchedQueryConcat, columnTitles));
                }
            }

        }


        // Lists every student with the "[DEPLACER]" marker in the fourth cell, which valueChanged
        // looks for.
        if (Objects.equals(cmd, "av::MoveStudGrup")) {
            Object[][] tmpStudString = new Object[this.etudiants.size()][3];
            String[] columnTitles = {"Nom", "Prenom", "Groupe", "Action"};

            for (int i = 0; i <= this.etudiants.size() - 1; i++) {
                tmpStudString[i] = new Object[]{this.etudiants.get(i).getNom(), this.etudiants.get(i).getPrenom(), String.valueOf(this.etudiants.get(i).getGroupe()), "[DEPLACER]"};
            }

            DisplayWithListener("Deplacer un etudiant", 350, 400, this.av.getX(), this.av.getY(), this.createJTable(tmpStudString, columnTitles));
        }

        if (Objects.equals(cmd, "av::AddStudGrup")) {

            ArrayList<ArrayList<String>> tmpStud = new ArrayList<>();
            String[] columnTitles = {"Nom", "Prenom", "Groupe", "Action"};

            for (int i = 0; i <= this.etudiants.size() - 1; i++) {
                // Only students whose group value is -1 are offered for assignment, each marked
                // "[AJOUTER]".
                if (this.etudiants.get(i).getGroupe() == -1) {
                    ArrayList<String> tmpStudC = new ArrayList<>();
                    tmpStudC.add(this.etudiants.get(i).getNom());
                    tmpStudC.add(this.etudiants.get(i).getPrenom());
                    tmpStudC.add(String.valueOf(this.etudiants.get(i).getGroupe()));
                    tmpStudC.add("[AJOUTER]");
                    tmpStud.add(tmpStudC);
                }
            }

            // Turns the row lists into String[][]; if no student has group -1, the table has zero
            // rows.
            String[][] tmpStudF = tmpStud.stream()
                    .map(list -> list.toArray(new String[0]))
                    .toArray(String[][]::new);

            DisplayWithListener("Attribuer un groupe a un etudiant", 350, 400, this.av.getX(), this.av.getY(), this.createJTable(tmpStudF, columnTitles));
        }

        if (Objects.equals(cmd, "crtll::ActionAddAndMoveGrup")) {
            // tmpStud holds the nom, the prenom, then the index of the group chosen at each click, the last one at its end
            this.tmpStud.add(String.valueOf(this.groupCombo.getSelectedIndex()));
            // The group is stored as the combo index; because the combo items follow the order of
            // groupes, choosing the third item writes groupe=2.
            String tmpQuery = "UPDATE fi_eleves SET groupe=" + this.tmpStud.get(this.tmpStud.size() - 1) + " WHERE nom='" + escapeSql(this.tmpStud.get(0)) + "' AND prenom='" + escapeSql(this.tmpStud.get(1)) + "'";

            System.out.println(tmpQuery);

            // The boolean from updateRow picks the dialog; only on success is the student list
            // read again.
            if(this.db.updateRow(tmpQuery)){
                JOptionPane.showMessageDialog(this.currentModal, this.tmpStud.get(0) + " " + this.tmpStud.get(1) + " a bien ete deplace dans le " + this.groupCombo.getSelectedItem(), "Deplacement effectue", JOptionPane.INFORMATION_MESSAGE);
                this.etudiants = this.db.getEtuList();
                System.out.println("[+] Modification de " + this.tmpStud.get(1) + " " + this.tmpStud.get(0) + " effectue");
            } else {
                JOptionPane.showMessageDialog(this.currentModal, this.tmpStud.get(0) + " " + this.tmpStud.get(1) + " n'a pas pu etre deplace" , "Erreur lors du deplacement", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Events fired while the selection is still changing are skipped, so a modal opens only
        // once the selection settles.
        if (e.getValueIsAdjusting()) {
            return;
        } else {

            int[] selectedRows = this.currentJTableUse.getSelectedRows();
            int columnCount = this.currentJTableUse.getColumnCount();

            // Only the first selected row is used; its cells are scanned for either marker.
            if (selectedRows.length > 0) {
                for( int i = 0; i < columnCount; i++) {

                    TableModel model = this.currentJTableUse.getModel();
                    Object cell = model.getValueAt(selectedRows[0], i);

                    if(Objects.equals(cell, "[DEPLACER]") || Objects.equals(cell, "[AJOUTER]")) {
                        JPanel panel = new JPanel(new GridBagLayout());
                        BLayout l = new BLayout();
                        // A new list for each modal, starting with nom and prenom from columns 0
                        // and 1; the action command appends the group index after them.
                        this.tmpStud = new ArrayList<>();

                        this.tmpStud.add((String) model.getValueAt(selectedRows[0], 0));
                        this.tmpStud.add((String) model.getValueAt(selectedRows[0], 1));

                        // Row 0 of the grid holds the label at x 0, blank spacer labels at x 1, 2,
                        // 4 and 5, the combo at x 3 and the button at x 6.
                        l.setPositionX(0);
                        l.setPositionY(0);
                        panel.add(new JLabel("Deplacer " + model.getValueAt(selectedRows[0], 0) + " " + model.getValueAt(selectedRows[0], 1) + " dans le groupe : "), l);
                        l.setPositionX(1);
                        l.setPositionY(0);
                        panel.add(new JLabel(" "), l);
                        l.setPositionX(2);
                        l.setPositionY(0);
                        panel.add(new JLabel(" "), l);
                        l.setPositionX(3);
                        l.setPositionY(0);
                        this.groupCombo = new JComboBox<>();

                        // Items are added in the order of groupes, so the selected index is the
                        // position in that list.
                        for(Groupe g : this.groupes) {
                            this.groupCombo.addItem(g.getName());
                        }

                        panel.add(this.groupCombo, l);
                        l.setPositionX(4);
                        l.setPositionY(0);
                        panel.add(new JLabel(" "), l);
                        l.setPositionX(5);
                        l.setPositionY(0);
                        panel.add(new JLabel(" "), l);
                        l.setPositionX(6);
                        l.setPositionY(0);
                        JButton sender = new JButton("Deplacer");
                        // The button sends its command back to actionPerformed through this same
                        // controller.
                        sender.setActionCommand("crtll::ActionAddAndMoveGrup");
                        sender.addActionListener(this);
                        panel.add(sender, l);

                        DisplayModal("Deplacer l'eleve : " + model.getValueAt(selectedRows[0], 0) + " " + model.getValueAt(selectedRows[0], 1), 500, 250, this.av.getX(), this.av.getY(), panel);
                    }
                }
            }
        }
    }

    /**
     * Builds a read-only table of the students in the current list, without adding a selection
     * listener.
     */
    public JTable initTable() {

        Object[][] tmpStudString = new Object[this.etudiants.size()][3];
        String[] columnTitles = {"Nom", "Prenom", "Groupe"};

        for (int i = 0; i <= this.etudiants.size() - 1; i++) {
            tmpStudString[i] = new Object[]{this.etudiants.get(i).getNom(), this.etudiants.get(i).getPrenom(), String.valueOf(this.etudiants.get(i).getGroupe()), "[DEPLACER]"};
        }

        return this.createJTable(tmpStudString, columnTitles);
    }

    public ProfView getProfView() {
        return this.pv;
    }

    public StudentView getStudentView() {
        return this.sv;
    }

    public AdminView getAdminView() {
        return this.av;
    }

    /**
     * Returns the list object held at the moment of the call; a later refresh assigns a new list
     * rather than changing this one.
     */
    public ArrayList<Etudiant> getEtudiants() {
        return this.etudiants;
    }
    public ArrayList<Groupe> getGroupes() {
        return this.groupes;
    }
}
