/*
 * Builds the teacher's Swing panel for browsing students: a button for the full list, a group
 * combo box with a search button, and a text field with a search button. Each button only sends a
 * "pv::" action command to the shared Controller. The controller then reads the panel's current
 * selection or text through the getters. Display runs once from the constructor and fills one
 * GridBagLayout grid, moving a single settings object from row to row.
 */
package Test;

import API.Etudiant;
import API.Groupe;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ProfView extends JPanel {
    private final ArrayList<Etudiant> e;
    private final ArrayList<Groupe> g;
    private final Controller listener;

    private JComboBox<String> groupeOption;
    private JTextField text;

    public ProfView(ArrayList<Etudiant> e, ArrayList<Groupe> g, Controller listener){
        super.setLayout(new GridBagLayout());
        this.listener=listener;
        this.e=e;
        this.g=g;
        this.Display();
    }

    public String getComboSelection(){
        // Returns null when the combo box is empty, which happens when g is empty.
        return (String)this.groupeOption.getSelectedItem();
    }

    public String getSearchStud(){
        return this.text.getText();
    }

    /**
     * Items follow the order of g, so this index also indexes g; it is -1 when nothing is
     * selected.
     */
    public int getComboSelectionIndex(){
        return this.groupeOption.getSelectedIndex();
    }

    public void Display(){
        BLayout settings=new BLayout();
        settings.setPositionX(0);
        settings.setPositionY(0);
        JButton studList= new JButton("Voir la liste des etudiants");
        studList.setActionCommand("pv::GetStudList");
        studList.addActionListener(listener);
        this.add(studList,settings);

        settings.setPositionY(1);
        this.add(new JLabel(" "),settings);

        settings.setPositionY(2);
        JLabel groupLabel=new JLabel("Afficher les etudiants se trouvant dans le groupe :");
        this.add(groupLabel,settings);

        settings.setPositionY(3);
        settings.setPadding(new Insets(0,0,0,50));
        String[] groupeList=new String[g.size()];
        // Copies each group's name in list order; for example, groups A and B give the items
        // {"A","B"} at indexes 0 and 1.
        for(int i=0;i<=g.size()-1;i++){
            groupeList[i]=g.get(i).getName();
        }
        this.groupeOption=new JComboBox<>(groupeList);
        this.groupeOption.setPreferredSize(new Dimension(110,30));
        this.add(groupeOption,settings);

        settings.setPositionY(3);
        settings.setPadding(new Insets(0, 0,0,0));
        // This button shares row 3 with the combo box; the east anchor pushes it to the right
        // side.
        settings.setAnchor(BLayout.EAST);
        JButton confirm=new JButton("Rechercher");
        confirm.setActionCommand("pv::GetListFiltered");
        confirm.addActionListener(listener);
        this.add(confirm,settings);
        // Resets the anchor so the rows added below are centred again.
        settings.setAnchor(BLayout.CENTER);

        settings.setPositionY(4);
        this.add(new JLabel(" "),settings);

        settings.setPositionY(5);
        JLabel searchLabel=new JLabel("Rechercher un etudiant : ");
        this.add(searchLabel,settings);

        settings.setPositionY(6);
        settings.setPadding(new Insets(0,0,0,50));
        this.text=new JTextField();
        this.text.setPreferredSize(new Dimension(110,30));
        this.text.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                // Drops the typed key once the field already holds 3 characters, so after "abc" a
                // typed "d" is discarded.
                if (text.getText().length() >= 3 ) // limit textfield to 3 characters
                    e.consume();
            }
        });
        this.add(this.text,settings);

        settings.setPositionY(6);
        settings.setPadding(new Insets(0, 0,0,0));
        settings.setAnchor(BLayout.EAST);
        JButton searchTLetters=new JButton("Rechercher");
        // The order of these two calls does not matter, because the command is read when the
        // button fires.
        searchTLetters.addActionListener(listener);
        searchTLetters.setActionCommand("pv::SearchStudentPer3Letters");
        this.add(searchTLetters,settings);

        this.repaint();
    }
}
