/*
 * Runs each job through the Controller as TestTexteMNP joins it, on the MariaDB of setup-db.sh,
 * under a display (xvfb-run). Each test inserts two groups and three students, then removes them.
 */
package Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ControllerTest {
    private Connection sql;
    /**
     * Id of the first inserted group, also its expected index in the group list; the second group
     * uses groupA + 1.
     */
    private int groupA;
    private Controller controller;

    @BeforeEach
    void insertRows() throws Exception {
        Properties settings = new Properties();
        try (InputStream in = ControllerTest.class.getResourceAsStream("/database.properties")) {
            settings.load(in);
        }
        sql = DriverManager.getConnection(settings.getProperty("url"), settings.getProperty("user"), settings.getProperty("password"));
        try (ResultSet rs = sql.createStatement().executeQuery("SELECT COUNT(*) FROM fi_groupes")) {
            rs.next();
            // With n groups already present and their ids running 0 to n-1, the new groups get ids
            // n and n+1, which are their list indexes once getGroupeList orders by id; with 4
            // groups, they are 4 and 5.
            groupA = rs.getInt(1);
        }
        run("INSERT INTO fi_groupes (id, nom) VALUES (?, 'Groupe Wyk A'), (?, 'Groupe Wyk B')", groupA, groupA + 1);
        run("INSERT INTO fi_eleves (nom, prenom, groupe) VALUES ('Wykaert', 'Anne', ?), ('Wykeman', 'Paul', ?), ('Wykoff', 'Lea', -1)", groupA, groupA + 1);
        // The Controller is built only after the inserts, so its lists and first table already
        // hold the three test students.
        controller = new Controller(new BDatabase());
    }

    @AfterEach
    void removeRows() throws Exception {
        // Windows of this test's Controller are disposed so that shownWindow, which checks
        // isShowing, cannot pick them up in the next test.
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
        // Students are removed before their groups, matching the order in which they were
        // inserted.
        run("DELETE FROM fi_eleves WHERE nom LIKE 'Wyk%'");
        run("DELETE FROM fi_groupes WHERE id IN (?, ?)", groupA, groupA + 1);
        sql.close();
    }

    /**
     * Binds each value to the matching ? in order, the first value to parameter 1.
     */
    private void run(String query, Object... values) throws Exception {
        try (PreparedStatement st = sql.prepareStatement(query)) {
            for (int i = 0; i < values.length; i++) {
                st.setObject(i + 1, values[i]);
            }
            st.executeUpdate();
        }
    }

    /**
     * Reads the stored group straight from the database, so the checks do not depend on what the
     * window shows.
     */
    private int groupOf(String nom) throws Exception {
        try (PreparedStatement st = sql.prepareStatement("SELECT groupe FROM fi_eleves WHERE nom = ?")) {
            st.setString(1, nom);
            ResultSet rs = st.executeQuery();
            rs.next();
            return rs.getInt(1);
        }
    }

    /**
     * Searches depth first through every nested container, so a button or table inside tabs,
     * scroll panes or dialogs is still found, in component order.
     */
    private static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    private static AbstractButton button(Container c, String command) {
        // Matches by action command rather than by label; orElseThrow fails the test when no
        // button carries that command.
        return all(c, AbstractButton.class).stream().filter(b -> command.equals(b.getActionCommand())).findFirst().orElseThrow();
    }

    /** The table that the main window shows now. */
    private JTable shownTable() {
        // The prof view's window ancestor is the main window, and the first JTable found in it is
        // taken as the table shown now.
        return all(SwingUtilities.getWindowAncestor(controller.getProfView()), JTable.class).get(0);
    }

    /** The rows of the table that the main window shows now. */
    private List<List<Object>> shownRows() {
        JTable t = shownTable();
        List<List<Object>> rows = new ArrayList<>();
        for (int r = 0; r < t.getRowCount(); r++) {
            List<Object> row = new ArrayList<>();
            for (int c = 0; c < t.getColumnCount(); c++) {
                row.add(t.getValueAt(r, c));
            }
            rows.add(row);
        }
        return rows;
    }

    private static int rowOf(JTable t, String nom) {
        for (int r = 0; r < t.getRowCount(); r++) {
            if (nom.equals(t.getValueAt(r, 0))) {
                return r;
            }
        }
        // fail always throws, so this return only satisfies the compiler's int return type.
        return fail("no row for " + nom);
    }

    /** Clicks the student's row of the table shown now and returns the group window that opens. */
    private BFrame openGroupWindow(String nom) throws Exception {
        JTable t = shownTable();
        int row = rowOf(t, nom);
        // The selection runs on the event thread because the window it is expected to open is
        // modal, and showing it blocks the caller until it closes.
        SwingUtilities.invokeLater(() -> t.setRowSelectionInterval(row, row));
        return (BFrame) shownWindow(w -> w instanceof BFrame, "no group window opened for " + nom);
    }

    /** Waits for a shown window that the test accepts. */
    private static Window shownWindow(Predicate<Window> wanted, String failure) throws Exception {
        // Polls up to 100 times at 100 ms, giving a window about ten seconds to appear before the
        // test fails.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && wanted.test(w)) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        return fail(failure);
    }

    /** Clicks the button, waits for the message that it shows, closes it and returns its text. */
    private static String clickForMessage(AbstractButton b) throws Exception {
        // Clicked later on the event thread because the modal message would block a direct
        // doClick; the test thread stays free to find and close it.
        SwingUtilities.invokeLater(b::doClick);
        Window message = shownWindow(w -> !all(w, JOptionPane.class).isEmpty(), "no message shown");
        // The window is recognised by the JOptionPane it contains, and its message object is
        // turned into text for comparison.
        String text = String.valueOf(all(message, JOptionPane.class).get(0).getMessage());
        message.dispose();
        return text;
    }

    @Test
    void startShowsEveryStudent() throws Exception {
        assertTrue(SwingUtilities.getWindowAncestor(controller.getProfView()).isShowing());
        int count;
        try (ResultSet rs = sql.createStatement().executeQuery("SELECT COUNT(*) FROM fi_eleves")) {
            rs.next();
            count = rs.getInt(1);
        }
        // The count covers every row of fi_eleves, rows already present included, not just the
        // three inserted here.
        assertEquals(count, shownRows().size());
        // The group column holds the group id as text, compared here as a string.
        assertTrue(shownRows().contains(List.of("Wykaert", "Anne", String.valueOf(groupA))));
    }

    @Test
    void studentListShowsEachGroup() {
        button(controller.getProfView(), "pv::GetStudList").doClick();
        assertTrue(shownRows().containsAll(List.of(
                List.of("Wykaert", "Anne", String.valueOf(groupA)),
                List.of("Wykeman", "Paul", String.valueOf(groupA + 1)),
                List.of("Wykoff", "Lea", "-1"))));
    }

    @Test
    void groupSearchShowsOnlyThatGroup() {
        // Index groupA + 1 picks Groupe Wyk B only if the combo lists the groups in getGroupeList
        // order.
        all(controller.getProfView(), JComboBox.class).get(0).setSelectedIndex(groupA + 1);
        button(controller.getProfView(), "pv::GetListFiltered").doClick();
        // The filtered table has two columns, nom and prenom, and must hold only the student of
        // that group.
        assertEquals(List.of(List.of("Wykeman", "Paul")), shownRows());
    }

    @Test
    void threeLetterSearchShowsMatchingNames() {
        all(controller.getProfView(), JTextField.class).get(0).setText("Wyk");
        button(controller.getProfView(), "pv::SearchStudentPer3Letters").doClick();
        // Compared with equals, so the assertion fixes both the set of rows and their order.
        assertEquals(List.of(
                List.of("Wykaert", "Anne", String.valueOf(groupA)),
                List.of("Wykeman", "Paul", String.valueOf(groupA + 1)),
                List.of("Wykoff", "Lea", "-1")), shownRows());
    }

    @Test
    void threeLetterSearchSaysWhatIsWrong() throws Exception {
        JTextField text = all(controller.getProfView(), JTextField.class).get(0);
        AbstractButton search = button(controller.getProfView(), "pv::SearchStudentPer3Letters");
        text.setText("Wy");
        // Fewer than three letters must give the first message; three letters that match no name
        // must give the second.
        assertEquals("Veuillez ecrire 3 lettres", clickForMessage(search));
        text.setText("Wyx");
        assertEquals("Eleve introuvable !", clickForMessage(search));
    }

    @Test
    void studentPanelShowsEachGroupWithItsStudents() {
        List<String> labels = new ArrayList<>();
        for (JLabel l : all(controller.getStudentView(), JLabel.class)) {
            labels.add(l.getText());
        }
        int a = labels.indexOf("Groupe Wyk A :");
        int b = labels.indexOf("Groupe Wyk B :");
        // Groupe Wyk A's students are the labels between its heading and the next group's heading.
        assertEquals(List.of("Wykaert Anne"), labels.subList(a + 1, b));
        // Groupe Wyk B has the highest id, so its heading comes last and every label after it is
        // one of its students.
        assertEquals(List.of("Wykeman Paul"), labels.subList(b + 1, labels.size()));
        // Wykoff has group -1, which matches no index, so no heading lists her.
        assertFalse(labels.contains("Wykoff Lea"));
    }

    @Test
    void moveStudentToTheGroupChosenAtEachClick() throws Exception {
        button(controller.getAdminView(), "av::MoveStudGrup").doClick();
        BFrame window = openGroupWindow("Wykaert");
        JComboBox<?> groups = all(window, JComboBox.class).get(0);
        AbstractButton move = button(window, "crtll::ActionAddAndMoveGrup");

        // The same window serves several moves: each click uses the group selected at that moment,
        // not the one selected when the window opened.
        groups.setSelectedIndex(groupA + 1);
        assertEquals("Wykaert Anne a bien ete deplace dans le Groupe Wyk B", clickForMessage(move));
        assertEquals(groupA + 1, groupOf("Wykaert"));

        groups.setSelectedIndex(groupA);
        assertEquals("Wykaert Anne a bien ete deplace dans le Groupe Wyk A", clickForMessage(move));
        assertEquals(groupA, groupOf("Wykaert"));
    }

    @Test
    void moveKeepsTheStudentOfItsWindowWhenAnotherRowIsClicked() throws Exception {
        button(controller.getAdminView(), "av::MoveStudGrup").doClick();
        BFrame window = openGroupWindow("Wykaert");
        all(window, JComboBox.class).get(0).setSelectedIndex(groupA + 1);
        JTable t = shownTable();
        // Presses two pixels inside the first cell of Wykeman's row, so the event lands on that
        // row.
        Rectangle cell = t.getCellRect(rowOf(t, "Wykeman"), 0, true);
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
            // Press and release go through the system event queue, so the table handles them as a
            // real mouse click would.
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(t, id, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
        }
        // An empty task waits until the event thread has processed the mouse events posted before
        // it.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("Wykaert Anne a bien ete deplace dans le Groupe Wyk B", clickForMessage(button(window, "crtll::ActionAddAndMoveGrup")));
        assertEquals(groupA + 1, groupOf("Wykaert"));
        // Wykeman keeps the group he was inserted with: the click on his row must not have moved
        // him or replaced Wykaert in the open window.
        assertEquals(groupA + 1, groupOf("Wykeman"));
    }

    @Test
    void moveSaysWhenNoRowChanged() throws Exception {
        button(controller.getAdminView(), "av::MoveStudGrup").doClick();
        BFrame window = openGroupWindow("Wykeman");
        // The row goes away after the window opened, so the move changes no row and the failure
        // message is expected.
        run("DELETE FROM fi_eleves WHERE nom = 'Wykeman'");
        assertEquals("Wykeman Paul n'a pas pu etre deplace", clickForMessage(button(window, "crtll::ActionAddAndMoveGrup")));
    }

    @Test
    void giveGroupToStudentWithout() throws Exception {
        AbstractButton list = button(controller.getAdminView(), "av::AddStudGrup");
        list.doClick();
        // The list of students without a group adds a fourth column holding [AJOUTER] on each row.
        assertTrue(shownRows().contains(List.of("Wykoff", "Lea", "-1", "[AJOUTER]")));
        BFrame window = openGroupWindow("Wykoff");
        all(window, JComboBox.class).get(0).setSelectedIndex(groupA);
        clickForMessage(button(window, "crtll::ActionAddAndMoveGrup"));
        assertEquals(groupA, groupOf("Wykoff"));

        list.doClick();
        // After the update, clicking the list again must rebuild it from the database, so Wykoff
        // no longer appears.
        assertFalse(shownRows().stream().anyMatch(row -> row.contains("Wykoff")));
    }
}
