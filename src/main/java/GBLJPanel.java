import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class GBLJPanel extends JPanel
{
    GBLJPanel(Color c)
    {
        super(new GridBagLayout());
        setBackground(c);
    }

    // The component gets colour c and spans w columns from (x, y), inset by top, left, bottom, right.
    void add(JComponent comp, Color c, int x, int y, int w, int top, int left, int bottom, int right)
    {
        GridBagConstraints gbc = new GridBagConstraints();

        comp.setBackground(c);
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = w;
        gbc.insets = new Insets(top, left, bottom, right);
        add(comp, gbc);
    }
}
