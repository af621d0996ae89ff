/*
 * Builds the administrator's Swing panel: a button to move a student to another group and a
 * button to give a group to a student who has none. Each button only sends an "av::" action
 * command to the shared Controller.
 */
package Test;

import API.Etudiant;
import API.Groupe;

import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AdminView extends JPanel {
    private final ArrayList<Etudiant> e;
    private final ArrayList<Groupe> g;
    private final Controller listener;

    public AdminView(ArrayList<Etudiant> e, ArrayList<Groupe> g, Controller listener){
        super.setLayout(new GridBagLayout());
        this.listener=listener;
        this.e=e;
        this.g=g;
        this.Display();
    }

    public void Display(){
        BLayout settings=new BLayout();
        settings.setPositionX(0);
        settings.setPositionY(0);
        JButton move=new JButton("Deplacer un etudiant");
        move.setActionCommand("av::MoveStudGrup");
        move.addActionListener(listener);
        this.add(move,settings);

        settings.setPositionY(1);
        this.add(new JLabel(" "),settings);

        settings.setPositionY(2);
        JButton add=new JButton("Attribuer un groupe a un etudiant");
        add.setActionCommand("av::AddStudGrup");
        add.addActionListener(listener);
        this.add(add,settings);

        this.repaint();
    }
}
