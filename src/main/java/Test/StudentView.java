/*
 * Builds the student's Swing panel: read only, each group by name, followed by the students
 * (nom prenom) who are in it.
 */
package Test;

import API.Etudiant;
import API.Groupe;

import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class StudentView extends JPanel {
    private final ArrayList<Etudiant> e;
    private final ArrayList<Groupe> g;
    private final Controller listener;

    public StudentView(ArrayList<Etudiant> e, ArrayList<Groupe> g, Controller listener){
        super.setLayout(new GridBagLayout());
        this.listener=listener;
        this.e=e;
        this.g=g;
        this.Display();
    }

    public void Display(){
        BLayout settings=new BLayout();
        settings.setPositionX(0);
        settings.setAnchor(BLayout.WEST);
        int row=0;

        for(int i=0;i<=g.size()-1;i++){
            settings.setPositionY(row++);
            settings.setPadding(new Insets(10,0,0,0));
            this.add(new JLabel(g.get(i).getName()+" :"),settings);
            settings.setPadding(new Insets(0,20,0,0));
            // A student's group is its index in g.
            for(Etudiant etudiant : e){
                if(etudiant.getGroupe()==i){
                    settings.setPositionY(row++);
                    this.add(new JLabel(etudiant.getNom()+" "+etudiant.getPrenom()),settings);
                }
            }
        }

        this.repaint();
    }
}
