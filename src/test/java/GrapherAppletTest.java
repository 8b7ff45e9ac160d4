/*
 * Tests GrapherApplet as AppletViewer.show starts it. Each test finds the applet's components by
 * walking its container tree, fills fields and choices, and posts button events to the AWT event
 * queue, then waits for the queue to drain before checking fields, pixels or the next dialog. A
 * socket that never writes stands in for the temperature server in most tests, and a loopback
 * HttpServer on port 80 plays the device's web server, answering from the static saveAnswer and
 * dirList and keeping the last posted body in saved. Message boxes are found by title, read and
 * closed with OK, one after another.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Robot;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.swing.DebugGraphics;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives GrapherApplet as AppletViewer starts it, against a temperature
 * server and a device web server opened here on loopback (port 80).
 */
public class GrapherAppletTest
{
    // takes the applet's connection and sends nothing, so no message pops up
    private static ServerSocket quiet;
    // the device's web server: what it answers, and the last profile posted to it
    private static String saveAnswer;
    /**
     * Answer to ReadDirList: the profile names between the markers "dir|" and "|end".
     */
    private static String dirList;
    private static String saved;
    private GrapherApplet applet;

    @BeforeClass
    public static void openServers() throws IOException
    {
        quiet = new ServerSocket(0);
        HttpServer device = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        device.createContext("/goform/cfg/WriteProfileFile", exchange -> {
            // The body is URL-decoded before it is kept, so the tabs and CRLFs in the profile come
            // back as real characters and can be compared with captureProfile() directly.
            saved = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes()), StandardCharsets.UTF_8);
            answer(exchange, saveAnswer);
        });
        device.createContext("/goform/cfg/ReadDirList", exchange -> answer(exchange, dirList));
        // The graphType line has spaces around its tab; the later test expects bLineGraph false
        // after loading it, so the loader must tolerate them.
        device.createContext("/profiles/warm day", exchange -> answer(exchange,
            "yGrid\t10\r\nxGrid\t50\r\nyMin\t0.0\r\nyMax\t150.0\r\nmeanTemp\t70.0\r\n"
            + "graphType \t bar\r\ngridLnColor\tyellow\r\ngraphBGColor\tgray"));
        device.start();
    }

    @Before
    public void resetMeanTemp()
    {
        // meanTemp is static, so a value applied in one test would otherwise carry over into the
        // next applet.
        GrapherApplet.meanTemp = GrapherApplet.meanTempDef;
    }

    @After
    public void closeWindows()
    {
        // Disposing every frame and dialog keeps dialog(title) from finding a window left open by
        // an earlier test; dispose does not fire windowClosing, so the frame's System.exit is not
        // reached.
        for (Window window : Window.getWindows())
            window.dispose();
    }

    private void show(int port) throws Exception
    {
        applet = AppletViewer.show(new URL("http://127.0.0.1/"), Integer.toString(port));
    }

    /**
     * Searches depth first, a component before its children, in container order, so index i counts
     * matches in layout order; a match that is itself a Container is searched too.
     */
    private static <T> List<T> find(Container container, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        for (Component component : container.getComponents())
        {
            if (type.isInstance(component))
                found.add(type.cast(component));
            if (component instanceof Container)
                found.addAll(find((Container) component, type));
        }
        return found;
    }

    private NumberTextField field(int index)
    {
        return find(applet, NumberTextField.class).get(index);
    }

    // types into the fields yGrid, xGrid, yMin, yMax and Mean Temp
    private void enter(String... values)
    {
        for (int i = 0; i < values.length; i++)
            field(i).setText(values[i]);
    }

    private Choice choice(int index)
    {
        return find(applet, Choice.class).get(index);
    }

    private DrawCanvas drawCanvas()
    {
        return find(applet, DrawCanvas.class).get(0);
    }

    /**
     * Every button with the label gets the event. The empty invokeAndWait runnable queues behind
     * it, so the handler has run when it returns; if the handler opens a modal dialog, that dialog
     * keeps pumping events, so the call still returns while the dialog is showing.
     */
    private static void click(Container container, String label) throws Exception
    {
        for (Button button : find(container, Button.class))
            if (button.getLabel().equals(label))
                Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
                    new ActionEvent(button, ActionEvent.ACTION_PERFORMED, label));
        EventQueue.invokeAndWait(() -> { });
    }

    private static void await(BooleanSupplier condition) throws InterruptedException
    {
        // Polls up to 100 times, 50 ms apart (about five seconds), then asserts once more so a
        // timeout fails the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    private static Dialog dialog(String title) throws InterruptedException
    {
        // A one-element array lets the lambda set the result; if several dialogs match, the last
        // one found wins.
        Dialog[] showing = new Dialog[1];
        await(() -> {
            for (Window window : Window.getWindows())
                if (window instanceof Dialog && window.isShowing() && ((Dialog) window).getTitle().equals(title))
                    showing[0] = (Dialog) window;
            return showing[0] != null;
        });
        return showing[0];
    }

    // reads the message box that shows next, and closes it with its OK
    private static String message() throws Exception
    {
        Dialog msgBox = dialog("Message");
        String text = find(msgBox, Label.class).get(0).getText();
        click(msgBox, "OK");
        // Waiting for the box to close and the queue to drain lets the applet's code after the
        // modal dialog run, so the next message() call sees the next box.
        await(() -> !msgBox.isShowing());
        EventQueue.invokeAndWait(() -> { });
        return text;
    }

    @Test
    public void readingsFromTheTemperatureServerReachTheGraphInOrder() throws Exception
    {
        try (ServerSocket server = new ServerSocket(0))
        {
            show(server.getLocalPort());
            // Accepted only after show, since the applet connects during start; the three lines
            // should arrive as the Integers 60, 70 and 80, in that order.
            try (Socket client = server.accept())
            {
                client.getOutputStream().write("60\n70\n80\n".getBytes());
                await(() -> drawCanvas().arrList.size() == 3);
            }
        }
        assertArrayEquals(new Object[] {60, 70, 80}, drawCanvas().arrList.toArray());
    }

    @Test
    public void withNothingListeningTheReadingsCannotBeRead() throws Exception
    {
        // Closing the socket frees a port that nothing listens on, so the applet's connection
        // fails and the error box appears.
        ServerSocket server = new ServerSocket(0);
        server.close();
        show(server.getLocalPort());
        assertEquals("Unable to read server data", message());
    }

    @Test
    public void applyChangesTakesTheSettingsIntoTheGraphAndUseDefaultPutsThemBack() throws Exception
    {
        show(quiet.getLocalPort());
        enter("10", "50", "0", "150", "70");
        choice(0).select("Bar Graph");
        choice(1).select("yellow");
        choice(2).select("gray");
        click(applet, "Apply Changes");

        assertEquals(10, applet.yGrid);
        assertEquals(50, applet.xGrid);
        assertEquals(0, applet.yMin, 0);
        assertEquals(150, applet.yMax, 0);
        assertEquals(70, GrapherApplet.meanTemp, 0);
        assertFalse(applet.bLineGraph);
        assertEquals(Color.yellow, applet.gridLnColor);
        assertEquals(Color.gray, applet.graphBGColor);

        // Use Default is expected to restore yGrid 29, meanTemp 75, a line graph and a lightGray
        // background, in the fields and in the applet alike.
        click(applet, "Use Default");
        assertEquals("29", field(0).getText());
        assertEquals(29, applet.yGrid);
        assertEquals(75, GrapherApplet.meanTemp, 0);
        assertTrue(applet.bLineGraph);
        assertEquals(Color.lightGray, applet.graphBGColor);
        assertEquals("lightgray", choice(2).getSelectedItem());
    }

    @Test
    public void applyChangesRefusesBadSettingsAndPutsTheFieldsBack() throws Exception
    {
        show(quiet.getLocalPort());
        // Each value breaks one rule: yGrid 99 is above 55, xGrid 0 below 1, yMin 200 above yMax
        // 100, and Mean Temp 300 lies outside them. The four boxes must come in that order, then
        // every field and value goes back to its default.
        enter("99", "0", "200", "100", "300");
        click(applet, "Apply Changes");

        assertEquals("yGrid should be a whole number between than 1 and 55", message());
        assertEquals("xGrid should be a whole number between 1 and 999", message());
        assertEquals("yMin cannot be greater than yMax", message());
        assertEquals("Mean temperature should be between yMin and yMax", message());
        assertEquals("29", field(0).getText());
        assertEquals("299", field(1).getText());
        assertEquals("-40.0", field(2).getText());
        assertEquals("250.0", field(3).getText());
        assertEquals("75.0", field(4).getText());
        assertEquals(29, applet.yGrid);
        assertEquals(250, applet.yMax, 0);
        assertEquals(75, GrapherApplet.meanTemp, 0);
    }

    @Test
    public void clearGraphEmptiesTheReadings() throws Exception
    {
        show(quiet.getLocalPort());
        applet.addToArrayList(60);
        applet.addToArrayList(80);
        click(applet, "Clear Graph");
        await(() -> drawCanvas().arrList.isEmpty());
    }

    private void assertPixel(Color color, BufferedImage image, float x, int y)
    {
        // The float x is truncated to a pixel column.
        assertEquals(color.getRGB(), image.getRGB((int) x, y));
    }

    @Test
    public void paintDrawsAboveTheMeanRedBelowItBlueAndOnItBlack() throws Exception
    {
        show(quiet.getLocalPort());
        // The readings come in equal pairs, 100, 50 and 75, against the mean of 75, then -20. With
        // step = xDim / (xGrid + 2), x values of 1.5, 3.5 and 5.5 steps fall halfway along each
        // pair, where the graph is expected to sit at that pair's height: red above the mean, blue
        // below it, black on it.
        for (int reading : new int[] {100, 100, 50, 50, 75, 75, -20})
            applet.addToArrayList(reading);
        DrawCanvas canvas = drawCanvas();
        BufferedImage image = new BufferedImage(applet.xDim, applet.yDim, BufferedImage.TYPE_INT_RGB);
        EventQueue.invokeAndWait(() -> canvas.paint(image.getGraphics()));
        float step = (float) applet.xDim / (applet.xGrid + 2);
        assertPixel(Color.red, image, 1.5f * step, canvas.plotValue(100));
        assertPixel(Color.blue, image, 3.5f * step, canvas.plotValue(50));
        assertPixel(Color.black, image, 5.5f * step, canvas.plotValue(75));

        choice(0).select("Bar Graph");
        click(applet, "Apply Changes");
        EventQueue.invokeAndWait(() -> canvas.paint(image.getGraphics()));
        // As bars, the samples lie just inside each bar (90 in the bar of 100, 40 in 50, 70 in
        // 75), and the -20 bar, sampled at -10, is below the mean and so blue.
        assertPixel(Color.red, image, 1.5f * step, canvas.plotValue(90));
        assertPixel(Color.blue, image, 3.5f * step, canvas.plotValue(40));
        assertPixel(Color.black, image, 5.5f * step, canvas.plotValue(70));
        assertPixel(Color.blue, image, 7.5f * step, canvas.plotValue(-10));
    }

    @Test
    public void scaleRunsFromYMaxDownToYMinOneLabelAGridLine() throws Exception
    {
        show(quiet.getLocalPort());
        List<String> labels = new ArrayList<String>();
        // DebugGraphics only serves to override drawString, which records each label without
        // drawing it.
        Graphics recorder = new DebugGraphics(new BufferedImage(40, 480, BufferedImage.TYPE_INT_RGB).getGraphics()) {
            public void drawString(String str, int x, int y)
            {
                labels.add(str);
            }
        };
        find(applet, ScaleCanvas.class).get(0).paint(recorder);
        // With defaults yGrid 29, yMax 250 and yMin -40, the labels step down by (250 - (-40)) /
        // 29 = 10, giving 250.00, 240.00, … -40.00, thirty labels in all.
        assertEquals(applet.yGrid + 1, labels.size());
        assertEquals("250.00", labels.get(0));
        assertEquals("240.00", labels.get(1));
        assertEquals("-40.00", labels.get(applet.yGrid));
    }

    private static void answer(HttpExchange exchange, String text) throws IOException
    {
        // The length counts chars, which matches the bytes sent because every answer here is
        // ASCII.
        exchange.sendResponseHeaders(200, text.length());
        exchange.getResponseBody().write(text.getBytes());
        exchange.close();
    }

    private String saveProfile(String fileName) throws Exception
    {
        click(applet, "Save Profile");
        Dialog dialog = dialog("Enter Filename to Save Profile");
        find(dialog, TextField.class).get(0).setText(fileName);
        click(dialog, "OK");
        return message();
    }

    @Test
    public void saveProfilePostsTheFileNameAndTheProfile() throws Exception
    {
        show(quiet.getLocalPort());
        field(0).setText("10");
        // Both "result=success" and a bare "success" count as a successful save; "result=failed"
        // gives the error message.
        saveAnswer = "result=success";
        assertEquals("Profile saved", saveProfile("warm"));
        assertEquals("filename=warm&filetext=" + applet.captureProfile(), saved);
        assertTrue(saved.contains("yGrid\t10\r\n"));
        saveAnswer = "success";
        assertEquals("Profile saved", saveProfile("warm"));

        saveAnswer = "result=failed";
        assertEquals("Error in saving profile", saveProfile("warm"));
    }

    @Test
    public void setProfileFromFileLoadsTheChosenProfileAndAppliesIt() throws Exception
    {
        show(quiet.getLocalPort());
        // Only the names between the dir and end markers should reach the dialog's Choice: cool
        // and warm day.
        dirList = "dir|cool|warm day|end";
        click(applet, "Set Profile from File");
        Dialog dialog = dialog("Select File to Set Profile From");
        Choice profiles = find(dialog, Choice.class).get(0);
        assertEquals(2, profiles.getItemCount());
        assertEquals("cool", profiles.getItem(0));
        profiles.select("warm day");
        click(dialog, "OK");
        assertEquals("10", field(0).getText());
        assertEquals(10, applet.yGrid);
        assertEquals(50, applet.xGrid);
        assertEquals(150, applet.yMax, 0);
        assertEquals(70, GrapherApplet.meanTemp, 0);
        assertFalse(applet.bLineGraph);
        assertEquals(Color.yellow, applet.gridLnColor);
        assertEquals(Color.gray, applet.graphBGColor);

        // A list with no names gives a message instead of the selection dialog.
        dirList = "dir|end";
        click(applet, "Set Profile from File");
        assertEquals("No saved profiles available", message());
    }

    @Test
    public void lettersTypedIntoANumberFieldAreRefused() throws Exception
    {
        show(quiet.getLocalPort());
        TextField yGrid = field(0);
        yGrid.setText("");
        yGrid.requestFocus();
        await(() -> yGrid.isFocusOwner());
        // Robot sends real key presses, so the test needs a display and keyboard focus; of x, 1,
        // y, 2 only the digits should stay.
        Robot robot = new Robot();
        robot.setAutoDelay(30);
        for (int key : new int[] {KeyEvent.VK_X, KeyEvent.VK_1, KeyEvent.VK_Y, KeyEvent.VK_2})
        {
            robot.keyPress(key);
            robot.keyRelease(key);
        }
        robot.waitForIdle();
        // Key events arrive asynchronously, so the test waits for two characters before comparing.
        await(() -> yGrid.getText().length() >= 2);
        assertEquals("12", yGrid.getText());
    }
}
