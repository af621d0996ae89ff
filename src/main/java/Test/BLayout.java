/*
 * The GridBagConstraints that a panel moves from cell to cell.
 */
package Test;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class BLayout extends GridBagConstraints {

    public void setPositionX(int x){
        this.gridx=x;
    }

    public void setPositionY(int y){
        this.gridy=y;
    }

    public void setPadding(Insets padding){
        this.insets=padding;
    }

    public void setAnchor(int anchor){
        this.anchor=anchor;
    }
}
