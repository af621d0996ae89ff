/*
 * The main window: the three role panels as tabs, and beside them the table that the Controller
 * shows last. Closing it ends the program.
 */
package Test;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

public class MainMenu extends JFrame {
    private JScrollPane tableArea;

    public MainMenu(Controller controller){
        super("Gestion des etudiants");
        this.setDefaultCloseOperation(EXIT_ON_CLOSE);

        JTabbedPane tabs=new JTabbedPane();
        tabs.addTab("Etudiant", controller.getStudentView());
        tabs.addTab("Professeur", controller.getProfView());
        tabs.addTab("Administrateur", controller.getAdminView());
        this.add(tabs, BorderLayout.WEST);

        this.updateTable(controller.initTable());
        this.setSize(1000, 450);
        this.setVisible(true);
    }

    public void updateTable(JTable t){
        if (this.tableArea != null) {
            this.remove(this.tableArea);
        }
        this.tableArea=new JScrollPane(t);
        this.add(this.tableArea, BorderLayout.CENTER);
        this.revalidate();
        this.repaint();
    }
}
