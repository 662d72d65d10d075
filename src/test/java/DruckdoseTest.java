/*
 * JUnit tests that build Druckdose into the shared field d and then check its fields, labels and
 * painted pixels. Each test calls open first, because every later helper acts on d. The helpers
 * drag, type and pixel run their work through onEdt, which waits until the Swing event thread has
 * finished it, so later assertions see the completed updates. pixel paints d.cv into an offscreen
 * image, so no window has to be shown.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

// Each test runs Druckdose as DruckdoseViewer joins it: the viewer's stub, the size, init() and start().
public class DruckdoseTest
{
    /**
     * Replaced by each call to open, so after a second open the helpers act on the newer applet.
     */
    Druckdose d;

    /**
     * invokeAndWait blocks the test thread until r has run, and rethrows anything r throws wrapped
     * in an exception.
     */
    void onEdt(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
    }

    void open(String language) throws Exception
    {
        onEdt(() -> {
            d = new Druckdose();
            d.setStub(new DruckdoseViewer(language));
            // The tests expect this 600-wide size to be split into a 320-wide cv and a 280-wide
            // pan.
            d.setSize(600, 350);
            d.init();
            d.start();
        });
    }

    void mouse(int id, int y)
    {
        // A button-1 event with click count 1, always at x = 110, so every gesture is vertical and
        // only y changes.
        d.dispatchEvent(new MouseEvent(d, id, 0, 0, 110, y, 1, false, MouseEvent.BUTTON1));
    }

    void drag(int from, int to) throws Exception
    {
        onEdt(() -> {
            // The press comes before the drag, in the same order a real gesture would send them.
            mouse(MouseEvent.MOUSE_PRESSED, from);
            mouse(MouseEvent.MOUSE_DRAGGED, to);
        });
    }

    void type(JTextField tf, String s) throws Exception
    {
        onEdt(() -> {
            tf.setText(s);
            // Fires the field's action listeners as pressing Enter would, so the typed text gets
            // processed.
            tf.postActionEvent();
        });
    }

    int pixel(int x, int y) throws Exception
    {
        // The image is as wide as cv's 320 pixels and as tall as the 350-pixel applet.
        BufferedImage img = new BufferedImage(320, 350, BufferedImage.TYPE_INT_RGB);
        onEdt(() -> {
            Graphics g = img.getGraphics();
            d.cv.paint(g);
            g.dispose();
        });
        // Dropping the alpha byte lets the result match Color.getRGB() masked the same way.
        return img.getRGB(x, y) & 0xffffff;
    }

    @Test
    public void startsWithWaterAndTheCanAboveTheSurfaceInGerman() throws Exception
    {
        open(null);
        assertEquals(2, d.getContentPane().getComponentCount());
        assertEquals(320, d.cv.getWidth());
        assertEquals(280, d.pan.getWidth());
        assertEquals(1, d.ch.getSelectedIndex());
        assertEquals("1,00", d.tfRho.getText());
        assertEquals("0", d.tfH.getText());
        assertEquals("0", d.lP.getText());
        assertEquals(d.yW - 40, d.yD);
        assertEquals(Color.red.getRGB() & 0xffffff, pixel(110, d.yD + 10));
    }

    @Test
    public void languageParameterPicksTextsAndSeparatorUnknownGivesGerman() throws Exception
    {
        open("English");
        assertEquals(" water       ", d.ch.getItemAt(1));
        assertEquals("Depth:", ((JLabel) d.pan.getComponent(5)).getText());
        assertEquals("1.00", d.tfRho.getText());
        open("Klingon");
        assertEquals("Tiefe:", ((JLabel) d.pan.getComponent(5)).getText());
        assertEquals("1,00", d.tfRho.getText());
    }

    @Test
    public void choosingALiquidWritesItsDensityAndPressureUnknownByHandGoesBackToWater()
            throws Exception
    {
        open(null);
        drag(200, 300);
        onEdt(() -> d.ch.setSelectedIndex(5));
        assertEquals("13,55", d.tfRho.getText());
        // The depth of 5 from the drag is kept, so water's 4,9 times 13,55 gives about 66.4, shown
        // as 66.
        assertEquals("66", d.lP.getText());
        onEdt(() -> d.ch.setSelectedIndex(0));
        assertEquals(1, d.ch.getSelectedIndex());
        assertEquals("1,00", d.tfRho.getText());
        assertEquals("4,9", d.lP.getText());
    }

    @Test
    public void typedDensityIsClampedTurnsChooserToUnknownAndLeavesTheCan() throws Exception
    {
        open(null);
        type(d.tfH, "5");
        // Input with a point is accepted even in German, and the field shows it back with a comma.
        type(d.tfRho, "2.5");
        assertEquals("2,50", d.tfRho.getText());
        assertEquals(0, d.ch.getSelectedIndex());
        // 2,50 times water's 4,9 gives 12.25, shown as 12.
        assertEquals("12", d.lP.getText());
        // A depth of 5 puts the can 50 lines below yW, so each depth unit is 10 lines.
        assertEquals(d.yW + 50, d.yD);
        type(d.tfRho, "25,5");
        assertEquals("20,00", d.tfRho.getText());
        type(d.tfRho, "abc");
        assertEquals("0,10", d.tfRho.getText());
        assertEquals(0, d.ch.getSelectedIndex());
    }

    @Test
    public void typedDepthIsClampedAndMovesTheCan() throws Exception
    {
        open(null);
        type(d.tfH, "3,5");
        assertEquals("3,5", d.tfH.getText());
        assertEquals(d.yW + 35, d.yD);
        // 3,5 times 0,98 per unit gives 3.43, shown as 3,4.
        assertEquals("3,4", d.lP.getText());
        type(d.tfH, "9");
        assertEquals("5,0", d.tfH.getText());
        assertEquals(d.yW + 50, d.yD);
        type(d.tfH, "");
        assertEquals("0,0", d.tfH.getText());
        assertEquals(d.yW, d.yD);
        assertEquals("0", d.lP.getText());
    }

    @Test
    public void draggingMovesTheCanWithinItsRangeAndUpdatesBothFields() throws Exception
    {
        open("English");
        drag(200, 300);
        assertEquals(d.yW + 50, d.yD);
        assertEquals("5.0", d.tfH.getText());
        assertEquals("4.9", d.lP.getText());
        int blue = Color.blue.getRGB() & 0xffffff;
        // the membrane bulges by one line; the manometer's column falls by half the depth
        assertEquals(blue, pixel(110, d.yD));
        assertEquals(Color.red.getRGB() & 0xffffff, pixel(110, d.yD + 1));
        assertEquals(blue, pixel(180, d.yD - 110 + 25));
        assertEquals(Color.pink.getRGB() & 0xffffff, pixel(180, d.yD - 110 + 24));
        // The drag goes far above the range, so yD is expected to stop at yW - 40, where it
        // started.
        drag(300, 100);
        assertEquals(d.yW - 40, d.yD);
        assertEquals("0", d.tfH.getText());
        assertEquals("0", d.lP.getText());
    }

    @Test
    public void justAboveTheWaterTheInsideOfTheBendIsBackground() throws Exception
    {
        open(null);
        drag(200, 232);
        // Moving 32 lines down from yW - 40 leaves the can at yW - 8, still above the surface.
        assertEquals(d.yW - 8, d.yD);
        assertEquals(d.BG.getRGB() & 0xffffff, pixel(155, d.yW - 1));
    }

    @Test
    public void stopRemovesAllAndStartRebuildsAWorkingDisplay() throws Exception
    {
        open(null);
        onEdt(() -> d.stop());
        assertEquals(0, d.getContentPane().getComponentCount());
        onEdt(() -> d.start());
        assertEquals(2, d.getContentPane().getComponentCount());
        // After stop and start there must be exactly one listener of each kind, so restarting adds
        // no extra listeners.
        assertEquals(1, d.getMouseListeners().length);
        assertEquals(1, d.getMouseMotionListeners().length);
        type(d.tfH, "2");
        assertEquals(d.yW + 20, d.yD);
        assertEquals("2,0", d.lP.getText());
    }
}
