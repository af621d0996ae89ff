/*
 * A small modal window over the main window that shows one panel; closing it closes only it.
 */
package Test;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class BFrame extends JDialog {

    public BFrame(String title, int x, int y, int width, int height, JFrame parent, JPanel panel){
        super(parent, title, true);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setBounds(parent.getX() + x, parent.getY() + y, width, height);
        this.add(panel);
    }
}
