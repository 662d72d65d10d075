/*
 * Simulates a pressure can lowered into a tank of liquid, with a U-tube manometer, and shows the
 * hydrostatic pressure p = rho * 0.0981 * h. Depth h is held in pixels, one pixel per millimetre,
 * because the depth field shows h / 10 in cm. start builds the drawing canvas and a control panel
 * and then registers the listeners. Dragging the mouse, typing a density or depth, or picking a
 * liquid changes the shared fields rho, h, p and yD. Each of these paths then recomputes p,
 * refreshes the fields and repaints Canvas1, which reads those fields to draw through druckdose.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JApplet;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Druckdose extends JApplet implements ActionListener, ItemListener,
        MouseListener, MouseMotionListener 
{
    /**
     * Width of the drawing canvas; the control panel takes the rest of the applet width.
     */
    final int width0 = 320;
    int width, height;
    final Color BG = Color.yellow;
    final Color PAN = Color.green;
    Font fH;
    Canvas1 cv;
    GBLJPanel pan;
    JComboBox ch;
    JTextField tfRho, tfH;
    JLabel lP;
    /**
     * Ordinate of the liquid surface; depth is always yD - yW, negative while the can is above the
     * surface.
     */
    final int yW = 230;
    int yD;
    double rho, h, p;
    int yM;

    // language
    int iLang;
    /**
     * True once a density has been typed in, which lets combobox index 0 stay selected instead of
     * reverting to water.
     */
    boolean unknown;
    /**
     * Each row holds the language name matched against the parameter, the decimal separator, four
     * labels, two credit lines and six combobox entries in the same order as dens.
     */
    String[][] allTexts = { 
        { "German", ",",
          "Flüssigkeit:", "Dichte:", "Tiefe:", "Schweredruck:",
          "©  M. Sommer 1999", "",
          " Unbekannt   ", " Wasser      ", " Ethanol     ", " Benzol      ",
          " Tetrachlorkohlenstoff ", " Quecksilber " }, 
        { "English", ".",
          "Liquid:", "Density:", "Depth:", "Hydrostatic pressure:",
          "©  M. Sommer 1999", "",
          " unknown     ", " water       ", " ethanol     ", " benzol      ",
          " tetrachloromethane ", " mercury     " },
      { "French", ",", 
          "Liquide:", "Densité:", "Profondeur:", "Pression hydrostatique:",
          "©  M. Sommer 1999", "©  L. Martin 1999",
          " inconnu     ", " eau         ", " ethanol     ", 
          " benzène     ", " tétrachlorure de carbone ", " mercure     " }, 
      { "Spanish", ".", 
          "Líquido:", "Densidad:", "Profundidad:", "Presión Hidrostática:",
          "©  M. Sommer 1999", "©  P. Garcia 1999",
          " desconocido ", " agua        ", " etanol      ", 
          " benceno     ", " C Cl4       ", " mercurio    " }, 
      { "Danish", ",", 
          "Væske:", "Densitet:", "Dybde:", "Hydrostatisk tryk:",
          "©  M. Sommer 1999", "©  NORDLAB 1999",
          " Ukendt           ", " Vand             ", 
          " Ethanol          ", " Benzol           ", 
          " Tetraklorkulstof ", " Kviksølv         " }, 
        { "Portuguese", ".", 
          "Líquido:", "Densidade:", "Profundidade:", "Pressão hidrostática:",
          "©  M. Sommer 1999", "©  EDUCA 2000",
          " desconhecido     ", " água             ", 
          " etanol           ", " benzol           ", 
          " tetraclorometano ", " mercúrio         " },        
      { "Dutch", ",", 
          "vloeistof:", "dichtheid:", "diepte:", "vloeistofdruk:",
          "©  M. Sommer 1999", "©  R. Visser 2000",
          " onbekend              ", " water                 ",
          " ethanol               ", " benzine               ",
          " tetra(chloorkoolstof) ", " kwik                  " },
        { "Slovak", ",",
          "Kvapalina:", "hustota:", "hĺbka:", "hydrostatický tlak:",
          "©  M. Sommer 1999", "",
          " neznámy          ", " voda             ", 
          " etanol           ", " benzín           ", 
          " tetrachlorometán ", " ortuť           " }, 
        { "Latvian", ",", 
          "Škidrums:", "Blīvums:", "Dziļums:", "Hidrostatiskais spiediens:",
          "©  M. Sommer 1999", "©  A. Ozols 2002",
          " Nezināms    ", " Ūdens       ", 
          " Etanols     ", " Benzols     ", 
          " Tetrahlormetans ", " Dzīvsudrabs " }, 
        { "Russian", ",", 
          "Жидкость:", "Плотность:", "Глубина:", "Давление:",
          "©  M. Sommer 1999", "©  A. Ozols 2002",
          " Неизвестная жидкость ", " Вода ", 
          " Этанол ", " Бензол ", 
          " Тетрахлорметан ", " Ртуть " }
    };
    /**
     * Densities in g/cm³ indexed like the combobox entries; index 0 belongs to the unknown liquid
     * and is only read for indices above 0.
     */
    double[] dens 
            = { 1.0, 1.00, 0.79, 0.88, 1.59, 13.55 };

    /**
     * Can starts 40 px above the surface, so h is -40 and p is negative; the fields therefore
     * start at "0" instead of the computed values.
     */
    public void start()
    {
        Dimension d = this.getSize();
        width = d.width;
        height = d.height;
        fH = new Font("Helvetica", Font.BOLD, 12);
        getContentPane().setLayout(null);
        // Must run before any text() call, because text indexes allTexts with iLang.
        setLanguage();
        yD = yW - 40; // 40 Pixel über Wasseroberfläche
        rho = 1.0;
        h = yD - yW;
        // rho in g/cm³ and h in mm give hPa: water at 100 mm gives 1 * 0.0981 * 100 = 9.81 hPa.
        p = rho * 0.0981 * h;
        unknown = false;
        cv = new Canvas1(this);
        cv.setBackground(BG);
        cv.setBounds(0, 0, width0, height);
        getContentPane().add(cv);
        cv.repaint();
        pan = new GBLJPanel(PAN);
        pan.setBounds(width0, 0, width - width0, height);
        pan.add(new JLabel(text(2)), PAN, 0, 0, 3, 20, 10, 0, 10);
        ch = new JComboBox();
        // Entries 8 to 13 give six items, so a selected index can index dens directly.
        for (int i = 8; i < 14; i++) ch.addItem(text(i));
        // Index 1 is water, matching rho = 1.0 = dens[1].
        ch.setSelectedIndex(1);
        pan.add(ch, Color.white, 0, 1, 3, 0, 10, 0, 10);
        pan.add(new JLabel(text(3)), PAN, 0, 2, 1, 20, 10, 0, 0);
        tfRho = new JTextField(5);
        pan.add(tfRho, Color.white, 1, 2, 1, 20, 0, 0, 0);
        pan.add(new JLabel("g/cm" + (char) 179), PAN, 2, 2, 1, 20, 5, 0, 10);
        pan.add(new JLabel(text(4)), PAN, 0, 3, 1, 20, 10, 0, 0);
        tfH = new JTextField(5);
        pan.add(tfH, Color.white, 1, 3, 1, 20, 0, 0, 0);
        pan.add(new JLabel("cm"), PAN, 2, 3, 1, 20, 5, 0, 10);
        pan.add(new JLabel(text(5)), PAN, 0, 4, 1, 20, 10, 0, 0);
        lP = new JLabel();
        pan.add(lP, PAN, 1, 4, 1, 20, 0, 0, 0);
        pan.add(new JLabel("hPa"), PAN, 2, 4, 1, 20, 5, 0, 10);
        pan.add(new JLabel(text(6)), PAN, 0, 8, 3, 50, 10, 0, 10);
        pan.add(new JLabel(text(7)), PAN, 0, 9, 3, 0, 10, 20, 10);
        // doubleToString2(1.0, 3) gives "1,00" in German: log10 is 0, so 3 - 1 - 0 = 2 decimals.
        tfRho.setText(doubleToString2(rho, 3));
        tfH.setText("0");
        lP.setText("0");
        getContentPane().add(pan);
        pan.repaint();
        // Listeners are added only after the initial setSelectedIndex and setText calls, so setup
        // fires no handlers.
        ch.addItemListener(this);
        tfRho.addActionListener(this);
        tfH.addActionListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    public void stop()
    {
        // All components and the mouse listeners are removed because start adds them on every call.
        this.getContentPane().removeAll();
        removeMouseListener(this);
        removeMouseMotionListener(this);
    }

    void setLanguage()
    {
        String param;
        // A missing parameter leaves param null; param.equals then throws, and the catch falls
        // back to the first language.
        param = this.getParameter("language");
        try {
            iLang = 0;
            while (iLang < allTexts.length 
                    && !param.equals(allTexts[iLang][0])) iLang++;
            // An unmatched name also falls back to the first language.
            if (iLang == allTexts.length) iLang = 0; 
        } // end try
        catch(NullPointerException E) {
            iLang = 0;
        }
    }

    String text(int i)
    {
        return allTexts[iLang][i];
    }

    // Konvertiere eine Konstante d in einen String mit n Nachkommastellen
        String doubleToString(double d, int n)
        {
                long a, b, b0;
                String sres;

                // Sign is emitted separately and the magnitude is formatted, so the digit loop
                // only handles non-negative numbers.
                sres = (d >= 0) ? "" : "-";
                if (d < 0) d = -d;
                // b0 = 10^n
                for(b0 = 1, a = 0; a < n; a++) b0 *= 10;
                // The value is scaled by 10^n and rounded, then split into its integer part and n
                // digits printed one at a time so leading zeros survive: 1.5 with n = 2 gives b =
                // 150, then "1", separator, "5", "0".
                b = Math.round(d * b0);
                sres += b / b0;
                if (n > 0) sres += text(1); 
                b %= b0;
                for (b0 /= 10, a = 0; a < n; a++) {
                        sres += b / b0;
                        b %= b0; b0 /= 10;
                }
                return sres;
        }
        
        // n := Anzahl der gültigen Stellen
        String doubleToString2(double x, int n)
        {
                double loger;
        int dez;
        String z;

        // Decimals are derived from significant digits: x = 9.81, n = 2 gives dez = 0 and one
        // decimal ("9.8"); x = 0.5 gives dez = -1 and two decimals ("0.50").
        loger = Math.log(Math.abs(x)) / Math.log(10);
        // Anzahl der Vorkommastellen
        dez = (int)Math.floor(loger);
        // Vorzeichen
        z = (x >= 0) ? "" : "-";
        return z + doubleToString(Math.abs(x), n-1-dez);
        }
        
        // Konvertiere den String s in eine Zahl (Komma als Dezimaltrenner erlaubt)
        double stringToDouble(String s)
        {
        StringBuffer b;
        int i;
        double x;

        b = new StringBuffer(s);
        // Commas become points so either separator is accepted; unparsable text yields 0, which
        // inputTF then clamps to its lower bound.
        for (i = 0; i < b.length(); i++) 
            if (b.charAt(i) == ',') b.setCharAt(i, '.');
        try {x = Double.valueOf(b.toString()).doubleValue();}
            catch (NumberFormatException E) {x = 0;}
        return x;
        }

    void druckdose(Graphics g)
    {
        int a, b, i, j;

        // a is the level shift of the manometer liquid. It is half the depth in pixels below yW,
        // and 0 while the can is above the surface.
        a = (yD < yW) ? 0 : (yD - yW) / 2;
        // draw can
        g.setColor(Color.red);
        // Can body, 60 by 29 px, with its top edge at yD, so every part below moves with the can.
        g.fillRect(80, yD, 60, 29);
        // draw scale
        g.setColor(Color.white);
        // Scale box whose zero mark sits at yD - 110, with long ticks every 25 px and short ticks
        // every 5 px.
        g.fillRect(170, yD - 165, 55, 110);
        g.setColor(Color.black);
        g.drawRect(170, yD - 165, 55, 110);
        g.drawLine(172, yD - 110, 223, yD - 110);
        for (j = -1; j <= 1; j++) {
            // b = Ordinate des Teilstrichs
            b = yD - 110 + 25 * j;
            g.drawLine(210, b, 218, b);
        }
        for (j = -5; j <= 5; j++) {
            // b = Ordinate des Teilstrichs
            b = yD - 110 + 5 * j;
            g.drawLine(210, b, 215, b);
        }
        // röhrchen
            // horizontal
            g.setColor(Color.pink);
            g.fillRect(140, yD + 12, 12, 6);
            g.fillArc(137, yD - 8, 26, 26, 270, 90);
            g.fillArc(157, yD - 153, 26, 26, 0, 180);
            g.setColor(Color.white);
            g.fillArc(163, yD - 147, 14, 14, 0, 90);
            g.setColor(BG);
            g.fillArc(163, yD - 147, 14, 14, 90, 90);
            g.setColor(Color.blue);
            g.fillArc(143, yD - 2, 14, 14, 270, 90);
            g.fillArc(177, yD - 93, 26, 26, 180, 180);
            g.setColor(Color.white);
            g.fillArc(183, yD - 87, 14, 14, 180, 180);
            // vertical
            g.setColor(Color.pink);
            g.fillRect(157, yD - 140, 6, 145);
            // Left manometer leg (x 177) is pink above and blue below yD - 110 + a; the right leg
            // (x 197) rises to yD - 110 - a. The two levels thus differ by 2a, about the depth: at
            // 40 px deep, a = 20 and the levels are 40 px apart.
            g.fillRect(177, yD - 140, 6, 30 + a);
            g.setColor(Color.blue);
            g.fillRect(177, yD - 110 + a, 6, 30 - a);
            g.fillRect(197, yD - 110 - a, 6, 30 + a);
            // Innenseite des Rohrbogens in Hintergrundfarbe
            g.setColor(BG);
            // Within 13 px of the surface the inner bend is clipped row by row, so the bend is not
            // painted over the water at yW. The clip uses a circle of radius 7 centred at yD + 5,
            // like the arc of the else branch.
            if (yD >= yW - 13) {
                // Rows stop at yW, so the bend is painted only above the surface.
                for (j = yD + 5; j < Math.min(yW, yD + 12); j++) {
                    b = j - (yD + 5);
                    // Half-width is the circle chord sqrt(49 - b²) plus one pixel: b = 0 gives 8
                    // px, b = 6 gives 4 px.
                    g.drawLine(150, j, 150 + (int)Math.sqrt(49-b*b) + 1, j);
                }
            }
            else {
                g.fillArc(142, yD - 2, 14, 14, 270, 90);
            }
            // lines
            g.setColor(Color.black);
            g.drawLine(80, yD, 80, yD + 29);
            g.drawLine(80, yD + 29, 140, yD + 29);
            g.drawLine(140, yD + 29, 140, yD + 18);
            g.drawLine(140, yD + 12, 140, yD);
            g.drawLine(140, yD + 12, 150, yD + 12);
            g.drawLine(140, yD + 18, 150, yD + 18);
            g.drawArc(143, yD - 2, 14, 14, 270, 90);
            g.drawArc(137, yD - 8, 26, 26, 270, 90);
            g.drawLine(157, yD + 5, 157, yD - 140);
            g.drawLine(163, yD + 5, 163, yD - 140);
            g.drawArc(157, yD - 153, 26, 26, 0, 180);
            g.drawArc(163, yD - 147, 14, 14, 0, 180);
            g.drawLine(177, yD - 140, 177, yD - 80);
            g.drawLine(183, yD - 140, 183, yD - 80);
            g.drawArc(177, yD - 93, 26, 26, 180, 180);
            g.drawArc(183, yD - 87, 14, 14, 180, 180);
            g.drawLine(197, yD - 80, 197, yD - 150);
            g.drawLine(203, yD - 80, 203, yD - 150);
            g.drawLine(170, yD - 140, 170, yD - 147);
        // Above the surface there is no pressure to show, so only the apparatus is drawn.
        if (yD < yW) return;
        // draw pressure
        g.setColor(Color.blue);
        // One row per 5 hPa, drawn downward from the can top: at the deepest point (50 mm of
        // mercury) p ≈ 66.5 and a = 13. With a = 0 the loop never runs, so the division inside it
        // cannot see zero.
        a = (int)Math.round(p / 5); 
        for (i = 0; i < a; i++) {
            // b = Breite
            b = (int)(30 * Math.sqrt((double)(a - i) / a));
            g.drawLine(110 - b, yD + i, 110 + b, yD + i);
        }
    }

    /**
     * Paints the tank, with the liquid 80 px deep from yW plus the floor and walls, and then the
     * apparatus. It reads the applet's fields directly, so every state change must be followed by
     * repaint.
     */
    static class Canvas1 extends JPanel
    {
        private final Druckdose applet;

        Canvas1(Druckdose applet)
        {
            this.applet = applet;
        }

        public void paint(Graphics g)
        {
            g.setFont(applet.fH);
            g.setColor(applet.BG);
            g.fillRect(0, 0, applet.width0, applet.height);
            g.setColor(Color.blue);
            g.fillRect(50, applet.yW, 200, 80);
            g.setColor(Color.black);
            g.fillRect(40, applet.yW + 80, 220, 10);
            g.fillRect(40, applet.yW -30, 10, 110);
            g.fillRect(250, applet.yW -30, 10, 110);
            applet.druckdose(g);
        }
    }

    /**
     * Parses the field, clamps it to [x1, x2] and writes the clamped value back with n decimals:
     * "25" in the density field becomes "20.00" or "20,00".
     */
    double inputTF(JTextField tf, double x1, double x2, int n)
    {
        double x;

        // translate textfield to double
        x = stringToDouble(tf.getText());
        x = (x < x1) ? x1 : x;
        x = (x > x2) ? x2 : x;
        tf.setText(doubleToString(x, n));
        return x;
    }

    /**
     * Recomputes p from the current rho and h. The label shows at least 0 because h is negative
     * above the surface.
     */
    void actionEnd(boolean yDneu)
    {
        double p1;

        p = rho * 0.0981 * h;
        p1 = Math.max(p, 0.0);
        lP.setText(doubleToString2(p1, 2));
        // Koordinate der Druckdose
        if (yDneu) yD = yW + (int)h;
        cv.repaint();
        pan.repaint();
    }

    public void actionPerformed(ActionEvent e)
    {
        Object o;

        o = e.getSource();
        // translate textfield to double
        rho = inputTF(tfRho, 0.1, 20.0, 2);
        h = 10.0 * inputTF(tfH, 0.0, 5.0, 1);
        // Set before the combobox is forced to index 0, so the resulting itemStateChanged keeps
        // the typed density instead of resetting to water.
        unknown = true;
        // set combobox
        if (o == tfRho) {
            ch.setSelectedIndex(0);
            tfH.requestFocus();
        }
        else if (o == tfH) {
            tfRho.requestFocus();
        }
        // Only a typed depth moves the can; a typed density just changes p at the current depth.
        actionEnd(o == tfH);
    }

    public void itemStateChanged(ItemEvent e)
    {
        int i;

        i = ch.getSelectedIndex();
        // Picking "unknown" by hand when no density was typed reverts to water, because index 0
        // has no density of its own.
        if ((i == 0) && !unknown) {
            i = 1;
            ch.setSelectedIndex(i);
        }
        if (i > 0) {
            unknown = false;
            rho = dens[i];
        }
        tfRho.setText(doubleToString(rho, 2));
        tfH.requestFocus();
        actionEnd(false);
    }

    public void mousePressed(MouseEvent e)
    {
        // Stores the press position so dragging moves the can by relative offsets, wherever the
        // press happened.
        yM = e.getY();
    }

    /**
     * Depth is shown in cm (h / 10) and both values are clamped at 0, since h and p are negative
     * above the surface.
     */
    void setTfHLbP()
    {
        double h1, p1;

        h1 = Math.max(h, 0);
        p1 = Math.max(p, 0);
        tfH.setText(doubleToString2(h1 / 10, 2));
        lP.setText(doubleToString2(p1, 2));
    }

    public void mouseReleased(MouseEvent e)
    {
        setTfHLbP();
    }

    public void mouseDragged(MouseEvent e)
    {
        int y;

        y = e.getY();
        // Incremental move, then clamp between 40 px above and 50 px below the surface: from yD =
        // yW, a 10 px drag down gives h = 10 mm and p = 0.981 hPa for water.
        yD += y - yM;
        yM = y;
        if (yD > yW + 50) yD = yW + 50;
        if (yD < yW - 40) yD = yW - 40;
        h = yD - yW;
        p = rho * 0.0981 * h;
        cv.repaint();
        setTfHLbP();
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseMoved(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }
}
