/*
 * Builds an applet that shows a scrolling temperature-over-time graph beside a panel of display
 * settings. A socket thread started at the end of init() feeds readings into the draw canvas
 * through addToArrayList(). The Apply action validates the text fields, copies the accepted values
 * into the public fields shared with both canvases, and repaints them. Profiles are saved as
 * tab-separated key/value text by posting to the codebase host. They are loaded by fetching a
 * directory list, letting the user pick a file, reading it, filling the widgets, and then running
 * Apply so loaded values pass the same checks as typed ones.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownServiceException;
import java.util.StringTokenizer;

public class GrapherApplet extends Applet implements ActionListener {

	// default appearance settings
	public int xDim = 6000; // x window

	/**
	 * The draw canvas is sized xDim by yDim, so at 6000 pixels wide it is far wider than the
	 * 580-pixel scroll pane and scrolls sideways.
	 */
	public int yDim = 470; // y window, pixels

	/**
	 * Each setting has a *Def twin that Use Default copies back into the live field; the live
	 * fields change only through the validators below.
	 */
	public int xGridDef = 299; //x line spacing	
	public int xGrid = 299; //x line spacing	
	public int yGridDef = 29; // y line spacing
	public int yGrid = 29; // y line spacing

	/**
	 * yMin and yMax must stay within -100..300 with yMin at least 1 below yMax;
	 * txtYmaxminActionPerformed enforces this before assigning either.
	 */
	public float yMaxDef = 250; // Y max value
	public float yMax = 250; // Y max value
	public float yMinDef = -40; // Y min value
	public float yMin = -40; // Y min value

	/**
	 * Static, so one meanTemp value is shared by every instance of this class in the JVM; it is
	 * only accepted when it lies inside [yMin, yMax].
	 */
	public static float meanTempDef = 75; // meanTemp
	public static float meanTemp = 75; // meanTemp

	public Color gridLnColor = Color.white;
	public Color graphBGColor = Color.lightGray;
	public Color graphLnColor = Color.darkGray;
    /**
     * The private defaults match the fallbacks passed to strColor in the Apply handler, so an
     * unknown choice falls back to the same colours Use Default restores.
     */
    private Color gridLnColorDef = Color.white;
    private Color graphBGColorDef = Color.lightGray;
	private Color graphLnColorDef = Color.darkGray;
	
	// UI components
	private Label lblBanner;
	
	private Label lblYgrid;
	private NumberTextField txtYgrid;
	private Label lblXgrid;
	private NumberTextField txtXgrid;
	private Label lblYmin;
	private NumberTextField txtYmin;
	private Label lblYmax;
	private NumberTextField txtYmax;
	private Label lblMeanTemp;
	private NumberTextField txtMeanTemp;
	private Label lblGraphType;
	private Choice graphTypeCB;
	private Label lblGridLnColor;
	private Choice gridLnColorCB;
	private Label lblGraphBGColor;
	private Choice graphBGColorCB;
	private Button btnApply;
	private Button btnSaveProfile;
	private Button btnSetProfile;
	private Button btnUseDefault;
	private Button btnClearGraph;
	
	/**
	 * bClrGraph is set by Clear Graph and reset by Apply and Use Default; bLineGraph is true when
	 * "Line Graph" is selected at Apply time.
	 */
	public boolean bClrGraph = false;
	public boolean bLineGraph = true;

	private DrawCanvas drawCanvas;
	private ScaleCanvas scaleCanvas;
	private ScrollPane scrollPane;
	private Panel pnlControls;
	/**
	 * Starts as a plain unstarted Thread and is replaced by the socket client in init().
	 */
	private Thread thread = new Thread();

	/**
	 * Taken from the codebase host in init(), so the socket and the HTTP profile requests go to
	 * the same server the applet came from.
	 */
	public String address;
	// host address; this is assumed equal to applet codebase
	public int port;
	// port to use

	private GridBagConstraints gridBagConstraints = new GridBagConstraints();
	/**
	 * Used only to move keyboard focus when an action comes from a component that is not one of
	 * the five buttons.
	 */
	private DefaultKeyboardFocusManager kbM = new DefaultKeyboardFocusManager();

	/**
	 * Creates the components and wires them together before starting the socket thread, so
	 * readings cannot arrive before drawCanvas exists.
	 */
	public void init() {
		pnlControls = new Panel();
		// The applet uses a null layout, so the control panel, scroll pane and scale canvas are
		// placed by absolute bounds; only the control panel lays out its own children with
		// GridBagLayout.
		pnlControls.setBounds(0, 0, 215, 600);
		GridBagLayout gridBagLayout = new GridBagLayout();
		pnlControls.setLayout(gridBagLayout);

        setBackground(graphBGColorDef);
		setLayout(null);
		initComponents();
		drawCanvas = new DrawCanvas(this);
		drawCanvas.setSize(xDim, yDim);
		address = getCodeBase().getHost();
		// The applet's Port parameter must be an integer; a missing or non-numeric value makes
		// parseInt throw, which ends init before the socket thread is created.
		port = Integer.parseInt(getParameter("Port"));
		scrollPane = new ScrollPane();
		scrollPane.setBounds(220, 45, 580, 500);
		scrollPane.add(drawCanvas);

        scaleCanvas = new ScaleCanvas(this);
        // The scale sits just right of the scroll pane (220 + 580 = 800, plus a 5-pixel gap) and
        // outside it, so the scale stays fixed while the graph scrolls.
        scaleCanvas.setBounds(805,45, 40, 480);
        
        lblBanner = createLabel("Time X Temperature");
        lblBanner.setBounds(400, 10, 200, 20);
        add(lblBanner);
                
        add(pnlControls);
        add(scrollPane);
        add(scaleCanvas);

		// The client receives this applet as its only argument and is started last, after every
		// field it could touch has been set.
		thread = new SocketClient(this);
		thread.start();
	}

	/**
	 * Forwards each reading straight to the draw canvas; the applet itself keeps no list of
	 * readings.
	 */
	public void addToArrayList(int tempReading) {
		drawCanvas.addToList(tempReading);
	}

    /**
     * Maps a colour constant back to its menu name by reference comparison; white and any colour
     * not listed both give "white".
     */
    private String colorStr(Color color) {
        
        if(color == Color.yellow )
            return "yellow";
        if(color == Color.green )
            return "green";
        if(color == Color.cyan )
            return "cyan";
        if(color == Color.gray )
            return "gray";
        if(color == Color.darkGray )
            return "darkgray";
        if(color == Color.lightGray )
            return "lightgray";
        if(color == Color.magenta )
            return "magenta";
        if(color == Color.orange )
            return "orange";
        if(color == Color.pink )
            return "pink";
        
        return "white";
    }

    /**
     * Case-insensitive inverse of colorStr over the same ten names; null or an unrecognised name
     * yields defColor.
     */
    private Color strColor(String str, Color defColor) {
        if(str != null) {
            if(str.equalsIgnoreCase("yellow"))
                return Color.yellow;
            if(str.equalsIgnoreCase("green"))
                return Color.green;
            if(str.equalsIgnoreCase("cyan"))
                return Color.cyan;
            if(str.equalsIgnoreCase("gray"))
                return Color.gray;
            if(str.equalsIgnoreCase("darkgray"))
                return Color.darkGray;
            if(str.equalsIgnoreCase("lightgray"))
                return Color.lightGray;
            if(str.equalsIgnoreCase("magenta"))
                return Color.magenta;
            if(str.equalsIgnoreCase("orange"))
                return Color.orange;
            if(str.equalsIgnoreCase("pink"))
                return Color.pink;
            if(str.equalsIgnoreCase("white"))
                return Color.white;
        }
            
        return defColor;
    }

    private Label createLabel(String strName) {
        Label label = new Label(strName);
        label.setFont(new Font("Dialog", Font.PLAIN, 11));
        label.setBackground(Color.white);
    	label.setForeground(Color.black);

        return label;

    }

    /**
     * Every colour menu offers the same ten names that colorStr and strColor understand, so any
     * selection round-trips through strColor.
     */
    private Choice createChoice(String str) {
    
        Choice choice = new Choice();
        choice.setFont(new Font("Dialog", Font.PLAIN, 11));
        choice.setBackground(Color.white);
    	choice.setForeground(Color.black);
        choice.add("yellow");
        choice.add("green");
        choice.add("cyan");
        choice.add("gray");
        choice.add("darkgray");
        choice.add("lightgray");
        choice.add("magenta");
        choice.add("orange");
        choice.add("pink");
        choice.add("white");
        choice.select(str);

        return choice;
        
    }

    /**
     * Every button created here reports to this applet's actionPerformed, which tells them apart
     * by source reference.
     */
    private Button createButton(String strName) {
    	Button button = new Button(strName);
        button.setFont(new Font("Dialog", Font.PLAIN, 11));
    	button.setLabel(strName);
    	button.setName(strName);
        button.setBackground(Color.lightGray);
    	button.setForeground(Color.black);
    	button.addActionListener(this);
        return button;
    }

    private void initComponents() {

        setBackground(Color.white);

        // One constraints object is reused and changed row by row, so a setting made for one row
        // carries into later rows unless it is overwritten.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 0 , 5, 0);

        lblYgrid = createLabel("yGrid Boxes");
        gridBagConstraints.gridx = 0;          
        gridBagConstraints.gridy = 0;          
        gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        pnlControls.add(lblYgrid, gridBagConstraints);
        // Row layout: labels go in column 0 and their inputs in column 1, with gridy giving the
        // row from 0 (yGrid) down to 7 (background colour).
        txtYgrid = new NumberTextField( 2, yGridDef );
        gridBagConstraints.gridx = 1;          
        gridBagConstraints.gridy = 0;          
        gridBagConstraints.fill = GridBagConstraints.NONE; 
        pnlControls.add(txtYgrid, gridBagConstraints);

        lblXgrid = createLabel("xGrid Boxes");
        gridBagConstraints.gridx = 0;          
        gridBagConstraints.gridy = 1;          
        gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        pnlControls.add(lblXgrid, gridBagConstraints);
        txtXgrid = new NumberTextField( 4, xGridDef );
        gridBagConstraints.gridx = 1;          
        gridBagConstraints.gridy = 1;          
        gridBagConstraints.fill = GridBagConstraints.NONE; 
        pnlControls.add(txtXgrid, gridBagConstraints);

        lblYmin = createLabel("yMin Value");
        gridBagConstraints.gridx = 0;          
        gridBagConstraints.gridy = 2;          
        gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        pnlControls.add(lblYmin, gridBagConstraints);
        txtYmin = new NumberTextField( 4, yMin );
        gridBagConstraints.gridx = 1;          
        gridBagConstraints.gridy = 2;          
        gridBagConstraints.fill = GridBagConstraints.NONE; 
        pnlControls.add(txtYmin, gridBagConstraints);

        lblYmax = createLabel("yMax Value");
        gridBagConstraints.gridx = 0;          
        gridBagConstraints.gridy = 3;          
        gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        pnlControls.add(lblYmax, gridBagConstraints);
        txtYmax = new NumberTextField( 4, yMaxDef );
        gridBagConstraints.gridx = 1;          
        gridBagConstraints.gridy = 3;          
        gridBagConstraints.fill = GridBagConstraints.NONE; 
        pnlControls.add(txtYmax, gridBagConstraints);

        lblMeanTemp = createLabel("Mean Temp");
        gridBagConstraints.gridx = 0;          
        gridBagConstraints.gridy = 4;          
        gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        pnlControls.add(lblMeanTemp, gridBagConstraints);
        txtMeanTemp = new NumberTextField( 4, meanTempDef );
        gridBagConstraints.gridx = 1;          
        gridBagConstraints.gridy = 4;          
        gridBagConstraints.fill = GridBagConstraints.NONE; 
        pnlControls.add(txtMeanTemp, gridBagConstraints);

        lblGraphType = createLabel("Graph Type");
        gridBagConstraints.gridx = 0;          
        gridBagConstraints.gridy = 5;          
        gridBagConstraints.fill = GridBagConstraints.RELATIVE; 
        pnlControls.add(lblGraphType, gridBagConstraints);
        graphTypeCB = new Choice();
        graphTypeCB.setFont(new Font("Dialog", Font.PLAIN, 11));
        graphTypeCB.add("Line Graph");
        graphTypeCB.add("Bar Graph");
        graphTypeCB.select("Line Graph");
        gridBagConstraints.gridx = 1;          
        gridBagConstraints.gridy = 5;          
        gridBagConstraints.fill = GridBagConstraints.NONE; 
        pnlControls.add(graphTypeCB, gridBagConstraints);

        lblGridLnColor = createLabel("Grid Line Color");
        gridBagConstraints.gridx = 0;          
        gridBagConstraints.gridy = 6;          
        gridBagConstraints.fill = GridBagConstraints.RELATIVE; 
        pnlControls.add(lblGridLnColor, gridBagConstraints);
        gridLnColorCB = createChoice(colorStr(gridLnColor));
        gridBagConstraints.gridx = 1;          
        gridBagConstraints.gridy = 6;          
        gridBagConstraints.fill = GridBagConstraints.NONE; 
        pnlControls.add(gridLnColorCB, gridBagConstraints);

        lblGraphBGColor = createLabel("Graph BG Color");
        gridBagConstraints.gridx = 0;          
        gridBagConstraints.gridy = 7;          
        gridBagConstraints.fill = GridBagConstraints.RELATIVE; 
        pnlControls.add(lblGraphBGColor, gridBagConstraints);
        graphBGColorCB = createChoice(colorStr(graphBGColor));
        gridBagConstraints.gridx = 1;          
        gridBagConstraints.gridy = 7;          
        gridBagConstraints.fill = GridBagConstraints.NONE; 
        pnlControls.add(graphBGColorCB, gridBagConstraints);

        btnApply = createButton("Apply Changes");
        // The larger top inset separates the button column from the inputs; the left inset of 25
        // set here and at the next button carries down to all five buttons.
        gridBagConstraints.insets = new Insets(20, 25 , 5, 0);
        gridBagConstraints.gridx = 0;          
        gridBagConstraints.gridy = 8;          
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL; 
        pnlControls.add(btnApply, gridBagConstraints);

        btnSaveProfile = createButton("Save Profile");
        gridBagConstraints.insets = new Insets(5, 25 , 5, 0);
        gridBagConstraints.gridx = 0;          
        gridBagConstraints.gridy = 9;          
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL; 
        pnlControls.add(btnSaveProfile, gridBagConstraints);

        btnSetProfile = createButton("Set Profile from File");
        gridBagConstraints.gridx = 0;          
        gridBagConstraints.gridy = 10;          
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL; 
        pnlControls.add(btnSetProfile, gridBagConstraints);

        btnUseDefault = createButton("Use Default");
        gridBagConstraints.gridx = 0;          
        gridBagConstraints.gridy = 11;          
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL; 
        pnlControls.add(btnUseDefault, gridBagConstraints);

        btnClearGraph = createButton("Clear Graph");
        gridBagConstraints.gridx = 0;          
        gridBagConstraints.gridy = 12;          
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL; 
        pnlControls.add(btnClearGraph, gridBagConstraints);
        
        
    }
        
    public void actionPerformed(java.awt.event.ActionEvent evt) {

        // Dispatches by comparing the event source with each button; events from any other source
        // move keyboard focus to the next component.
        if(evt.getSource() == btnApply)
            btnApplyActionPerformed();
        else if(evt.getSource() == btnSaveProfile)
            btnSaveProfileActionPerformed();
        else if(evt.getSource() == btnSetProfile)
            btnSetProfileActionPerformed();
        else if(evt.getSource() == btnUseDefault)
            btnUseDefaultActionPerformed();
        else if(evt.getSource() == btnClearGraph)
            btnClearGraphActionPerformed();
        else
            kbM.focusNextComponent();
    }
    
    /**
     * Commits every setting from the widgets to the public fields, then repaints both canvases so
     * they draw with the new values.
     */
    private void btnApplyActionPerformed() {
        bClrGraph = false;
        txtYgridActionPerformed();
        txtXgridActionPerformed();
        // The y range is validated before the mean, because the mean check uses the yMin and yMax
        // just accepted. Example: yMin -40, yMax 250, user enters yMax 100 and mean 120; yMax
        // becomes 100, then 120 > 100 is rejected and the field reverts to 75.
        txtYmaxminActionPerformed();
        txtMeanTempActionPerformed();
        if(graphTypeCB.getSelectedItem().equals("Line Graph"))
            bLineGraph = true;
        else
            bLineGraph = false;
        // The colours come from the menus through strColor; the fallbacks apply only if a menu has
        // no recognised selection.
        gridLnColor = strColor( gridLnColorCB.getSelectedItem(),Color.white );
        graphBGColor = strColor( graphBGColorCB.getSelectedItem(),Color.lightGray );
        drawCanvas.repaint();
        scaleCanvas.repaint();
    }
    
    /**
     * Opens a modal dialog for a file name; OK posts the current widget values to the server and
     * reports the server's verdict in a message box.
     */
    private void btnSaveProfileActionPerformed() {
        // The dialog is owned by the outermost Frame above the applet's button, or by null if
        // getFrame finds none.
        Frame myFrame = GrapherApplet.getFrame(btnSetProfile);
        final Dialog dialog = new Dialog(myFrame, "Enter Filename to Save Profile", true);
        dialog.setLayout(null);
        dialog.setBounds(getWidth()/4, getHeight()/4, 375 , 200);
        
        Label lblFileName = new Label("File Name");
        lblFileName.setBounds(100, 50, 120, 40);

        TextField txtFileName = new TextField("", 35);
        txtFileName.setBounds(240, 50, 120, 40);

        Button btnOK = new Button("OK");
        btnOK.setBounds(50, 130, 75, 25);
        btnOK.addActionListener( new ActionListener() { 
            public void actionPerformed(ActionEvent ae){
                // The specific catches must come before IOException and Exception because
                // UnknownServiceException and MalformedURLException are subclasses of IOException.
                try {
                    String fileName = txtFileName.getText();
                    String fileData = captureProfile();
                    // The profile is saved with an HTTP POST to a fixed path on the codebase host,
                    // unlike loading, which fetches the file directly from /profiles/.
                    URL url = new URL("http://" + getCodeBase().getHost() + "/goform/cfg/WriteProfileFile");
                    URLConnection conn = url.openConnection();
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded" );
                    // Both values are URL-encoded because the body is sent as
                    // application/x-www-form-urlencoded; captureProfile's tabs and CRLFs travel
                    // percent-encoded in filetext.
                    String content = "filename=" + URLEncoder.encode(fileName) + "&filetext=" + URLEncoder.encode(fileData);
                    // The modal dialog is hidden before any network I/O, so the later message
                    // boxes are not stacked behind it.
                    dialog.setVisible(false);
                    conn.connect();
                    PrintStream out = new PrintStream(conn.getOutputStream());
                    // PrintStream does not throw on write failure; checkError is the only way
                    // failures surface here, and even then the request still proceeds.
                    if(out.checkError())
                        new MsgBox(new Frame(""), "error 1");
                    out.print(content);
                    if(out.checkError())
                        new MsgBox(new Frame(""), "error 2");
	                out.close();
                    DataInputStream input = new DataInputStream(conn.getInputStream());

                    StringBuffer inputBuffer = new StringBuffer();
	                String str;
	                // The response lines are joined without separators; only whether the text
	                // contains "success" anywhere decides which message is shown.
	                while (null != ((str = input.readLine())))
                        inputBuffer.append(str);
                    
	                input.close();
        
                    String buffer = inputBuffer.toString();
                    if(buffer.indexOf("success") >= 0)
                        new MsgBox(new Frame(""), "Profile saved");
                    else
                        new MsgBox(new Frame(""), "Error in saving profile");
                }
                catch(MalformedURLException ioe){
                    new MsgBox(new Frame(""), "MalformedURLException");
                }
                catch (UnknownServiceException e){
                    new MsgBox(new Frame(""), "USexception");
                }
                catch(IOException io){
                    new MsgBox(new Frame(""), "IO exception");
                }
                catch(Exception io){
                    new MsgBox(new Frame(""), "exception ");
                }
            }
        });

        // Cancel and Close behave the same: each only hides the dialog without sending anything.
        Button btnCancel = new Button("Cancel");
        btnCancel.setBounds(150, 130, 75, 25);
        btnCancel.addActionListener( new ActionListener() { 
            public void actionPerformed(ActionEvent ae){
                dialog.setVisible(false);
            }});

        Button btnClose = new Button("Close");
        btnClose.setBounds(250, 130, 75, 25);
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae){
                dialog.setVisible(false);
            }});

        
        dialog.add(lblFileName);
        dialog.add(txtFileName);
        dialog.add(btnOK);
        dialog.add(btnCancel);
        dialog.add(btnClose);
        dialog.show();
    }
    
    /**
     * Fetches the list of saved profiles from the server and hands the raw response to
     * createFileChooserDialog.
     */
    private void btnSetProfileActionPerformed() {
        try{
            URL url = new URL("http://" + getCodeBase().getHost() + "/goform/cfg/ReadDirList");
            // The body is a fixed placeholder; the request only needs to be a POST to ReadDirList.
            String content = "Hello";
            URLConnection conn = url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded" );
            conn.connect();
            PrintStream out = new PrintStream(conn.getOutputStream());
            if(out.checkError())
                new MsgBox(new Frame(""), "error 1");
            out.print(content);
            if(out.checkError())
                new MsgBox(new Frame(""), "error 2");
	        out.close();
            DataInputStream input = new DataInputStream(conn.getInputStream());

            StringBuffer inputBuffer = new StringBuffer();
	        String str;
	        while (null != ((str = input.readLine())))
                inputBuffer.append(str);
                    
	        input.close();
        
            // Any exception from building the chooser is caught inside createFileChooserDialog,
            // not by the catches below.
            createFileChooserDialog(inputBuffer.toString());
        }
        catch(MalformedURLException ioe){
            new MsgBox(new Frame(""), "MalformedURLException");
        }
        catch (UnknownServiceException e){
            new MsgBox(new Frame(""), "USexception");
        }
        catch(IOException io){
            new MsgBox(new Frame(""), "IO exception");
        }
        catch(Exception io){
            new MsgBox(new Frame(""), "exception ");
        }
    }
    
    /**
     * Restores every live field and widget to its default and then runs Apply, so defaults go
     * through the same validation and repaint path as user input.
     */
    private void btnUseDefaultActionPerformed() {
        bClrGraph = false;
        yGrid = yGridDef;
        xGrid = xGridDef;
        
        // set GUI fields
        txtXgrid.setText(Integer.toString(xGrid));
        txtYgrid.setText(Integer.toString(yGrid));
        // yMin and yMax are reset before meanTemp so that, when Apply runs, the default mean 75
        // lies inside the default range -40..250.
        yMin = yMinDef;
        yMax = yMaxDef;
        txtYmin.setText(Float.toString(yMin));
        txtYmax.setText(Float.toString(yMax));
        meanTemp = meanTempDef;
        txtMeanTemp.setText(Float.toString(meanTemp));
        gridLnColor = gridLnColorDef;
        graphBGColor = graphBGColorDef;
        graphTypeCB.select("Line Graph");
        gridLnColorCB.select(colorStr(gridLnColor));
        graphBGColorCB.select(colorStr(graphBGColor));
        btnApplyActionPerformed();
    }
        
    /**
     * Only sets the clear flag and repaints the draw canvas; no setting or reading held by this
     * class is changed, and the scale canvas is not repainted.
     */
    private void btnClearGraphActionPerformed() {
        bClrGraph = true;
        drawCanvas.repaint();
    }

    /**
     * Builds a modal chooser from a "|"-separated server list in which the first and last tokens
     * are not file names.
     */
    public void createFileChooserDialog(String fileList) {
        
        try{

            Frame myFrame = GrapherApplet.getFrame(btnSetProfile);
            final Dialog dialog = new Dialog(myFrame, "Select File to Set Profile From", true);

            final Choice choice  = new Choice();
            // StringTokenizer skips empty fields, so "a||b" gives two tokens; an empty fileList
            // makes the first nextToken() throw, which the outer catch reports as "Exception".
            StringTokenizer st = new StringTokenizer(fileList, "|");
            String fileName;
            boolean hasFiles = false;
            
            // the first and the last token of the list are not file names
            st.nextToken();
            // A token is added only if another follows it, which drops the last one. Example:
            // "hdr|a.txt|b.txt|end" skips hdr, adds a.txt and b.txt, and drops end.
            while(st.hasMoreTokens()) {
                fileName = st.nextToken();
                if(st.hasMoreTokens()) {
                    choice.add(fileName);
                    hasFiles = true;
                }
            }
            
            // With fewer than three tokens nothing is added, and the user gets a message instead
            // of an empty chooser.
            if(!hasFiles) {
                new MsgBox(new Frame(""), "No saved profiles available" );
                return;
            }
            
            dialog.setLayout(null);
            dialog.setBounds(getWidth()/4, getHeight()/4, 375 , 200);
            choice.setBounds(130, 50, 120, 40);
        
            Button btnOK = new Button("OK");
            btnOK.setBounds(50, 130, 75, 25);
            
            btnOK.addActionListener( new ActionListener() { 
                public void actionPerformed(ActionEvent ae){
                    String fileName = choice.getSelectedItem();

                    // loadProfile only fills the widgets; the Apply call after it validates the
                    // values and commits the accepted ones to the fields used for drawing.
                    String fileData = connectAndRead(fileName);
                    loadProfile(fileData);
                    dialog.setVisible(false);
                    btnApplyActionPerformed();
                }
            });
            
            Button btnCancel = new Button("Cancel");
            btnCancel.setBounds(150, 130, 75, 25);
            btnCancel.addActionListener( new ActionListener() { 
                public void actionPerformed(ActionEvent ae){
                    dialog.setVisible(false);
                }});
            
            Button btnClose = new Button("Close");
            btnClose.setBounds(250, 130, 75, 25);
            btnClose.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae){
                    dialog.setVisible(false);
                }});
            
            
            dialog.add(choice);
            dialog.add(btnOK);
            dialog.add(btnCancel);
            dialog.add(btnClose);
            dialog.show();
        }
        catch(Exception e){
            new MsgBox(new Frame(""), "Exception");
        }
    }


	/**
	 * Reads /profiles/<name> from the codebase host and returns its text; on any caught error it
	 * shows a message and returns whatever was read so far, possibly "".
	 */
	public String connectAndRead(String fileName) {
        StringBuffer fileData = new StringBuffer();
        
		try {
			// URLEncoder turns spaces into '+', which a URL path does not read as a space, so '+'
			// is replaced with %20. Example: "my profile.txt" becomes "my+profile.txt", then
			// "my%20profile.txt".
			URL url = new URL(getCodeBase(), "/" + "profiles" + "/" + URLEncoder.encode(fileName).replace("+", "%20"));
			URLConnection conn = url.openConnection();
			InputStream is = conn.getInputStream();
			int ch = 0;
			// Each byte becomes one char, so only single-byte text such as ASCII comes through
			// unchanged.
			while ((ch = is.read()) >= 0) {
				fileData.append((char) ch);
			}
		} catch (MalformedURLException ioe) {
			new MsgBox(new Frame(""), "MalformedURLException");
		} catch (IOException io) {
			new MsgBox(new Frame(""), "exception while reading from file");
		} finally {
		    // Returning from finally means the buffer is returned on every path, including after
		    // an exception has been caught and reported.
		    return(fileData.toString());
		}
	}
   
    /**
     * Writes one "key<TAB>value" pair per line, joined by CRLF, taken from the raw widget text, so
     * edits that have not been applied are saved too.
     */
    public String captureProfile() {

        StringBuffer sb = new StringBuffer();
        sb.append("yGrid\t" + txtYgrid.getText());
        sb.append("\r\nxGrid\t" + txtXgrid.getText());
        sb.append("\r\nyMin\t" + txtYmin.getText());
        sb.append("\r\nyMax\t" + txtYmax.getText());
        sb.append("\r\nmeanTemp\t" + txtMeanTemp.getText());
        // The spaces around the tab on this line are harmless, because loadProfile splits on any
        // whitespace.
        if(graphTypeCB.getSelectedItem().equals("Line Graph"))
            sb.append("\r\ngraphType \t line");
        else
            sb.append("\r\ngraphType \t bar");
        sb.append("\r\ngridLnColor\t" + gridLnColorCB.getSelectedItem());
        sb.append("\r\ngraphBGColor\t" + graphBGColorCB.getSelectedItem());

        return sb.toString();
    }
    
	/**
	 * Reads the key/value text written by captureProfile into the widgets only; nothing takes
	 * effect until Apply runs.
	 */
	public void loadProfile(String strLine) {
        // The default delimiters are space, tab, newline, carriage return and form feed, so CRLF
        // lines and extra spaces all split the same way.
        StringTokenizer stringTokenizer = new StringTokenizer(strLine);
        while (stringTokenizer.hasMoreTokens()) {
            // Keys match case-insensitively; a token that is not a known key is skipped on its
            // own, and a known key with no following value makes nextToken throw
            // NoSuchElementException.
            String labelName = stringTokenizer.nextToken();
            if (labelName.equalsIgnoreCase("yGrid"))
                txtYgrid.setText(stringTokenizer.nextToken());
            if (labelName.equalsIgnoreCase("xGrid"))
                txtXgrid.setText(stringTokenizer.nextToken());
            if (labelName.equalsIgnoreCase("yMin"))
                txtYmin.setText(stringTokenizer.nextToken());
            if (labelName.equalsIgnoreCase("yMax"))
                txtYmax.setText(stringTokenizer.nextToken());
            if (labelName.equalsIgnoreCase("meanTemp"))
                txtMeanTemp.setText(stringTokenizer.nextToken());
            // Only the exact value "line" selects the line graph; any other value selects the bar
            // graph.
            if (labelName.equalsIgnoreCase("graphType")) {
                String graphType = stringTokenizer.nextToken();
                if(graphType.equals("line"))
                    graphTypeCB.select("Line Graph");
                else
                    graphTypeCB.select("Bar Graph");
            }
            // Colour values are passed to select() as menu item text, so they must match one of
            // the ten lower-case names exactly.
            if (labelName.equalsIgnoreCase("gridLnColor"))
                gridLnColorCB.select(stringTokenizer.nextToken());
            if (labelName.equalsIgnoreCase("graphBGColor"))
                graphBGColorCB.select(stringTokenizer.nextToken());
        }
    }

	/**
	 * Walks the whole parent chain from c's parent upward and keeps the last Frame seen, so it
	 * returns the outermost Frame, or null when none exists.
	 */
	static Frame getFrame(Component c) {
        Frame f = null;
        while ((c = c.getParent()) != null) {
	        if (c instanceof Frame)
	            f = (Frame) c;
        }
	    return f;
	}

	/**
	 * Accepts whole numbers from 1 to 55; an out-of-range value is turned into a
	 * NumberFormatException so that a single catch handles both non-numeric and out-of-range
	 * input.
	 */
	private void txtYgridActionPerformed() {
	    try{
            int yGridTemp = Integer.parseInt(txtYgrid.getText());
            if(yGridTemp < 1 || yGridTemp > 55)
                throw new NumberFormatException();
            yGrid = yGridTemp;
	    }
        catch (NumberFormatException e) {
            new MsgBox(new Frame(""), "yGrid should be a whole number between than 1 and 55");
            // Puts the last accepted value back in the field. Example: entering 60 shows the
            // message and restores 29 while yGrid stays 29.
            txtYgrid.setText(Integer.toString(yGrid));
        }
	}

	/**
	 * Same pattern as the yGrid check, but with a range of 1 to 999.
	 */
	private void txtXgridActionPerformed() {
	    try{
            int xGridTemp = Integer.parseInt(txtXgrid.getText());
            if(xGridTemp < 1 || xGridTemp > 999)
                throw new NumberFormatException();
            xGrid = xGridTemp;
	    }
        catch (NumberFormatException e) {
            new MsgBox(new Frame(""), "xGrid should be a whole number between 1 and 999");
            txtXgrid.setText(Integer.toString(xGrid));
        }
	}
		            
	/**
	 * Both fields are parsed before any check, and yMax and yMin are assigned together only after
	 * every check passes, so the pair is never half-updated.
	 */
	private void txtYmaxminActionPerformed() {
	    try{
            float yMaxTemp = Float.parseFloat(txtYmax.getText());
            float yMinTemp = Float.parseFloat(txtYmin.getText());
            if(yMinTemp < -100 || yMinTemp > 300){
                new MsgBox(new Frame(""), "yMin should be between -100F and 300F");
                throw new NumberFormatException();
            }
			if(yMaxTemp < -100 || yMaxTemp > 300) {
                new MsgBox(new Frame(""), "yMax should be between -100F and 300F");
                throw new NumberFormatException();
            }
            if(yMinTemp > yMaxTemp){
                new MsgBox(new Frame(""), "yMin cannot be greater than yMax");
                throw new NumberFormatException();
            }
            // Rejects ranges narrower than 1 as well as equal values. Example: yMin 10 and yMax
            // 10.5 differ by 0.5 and are rejected with the "cannot be equal" message.
            if((yMaxTemp - yMinTemp) < 1){
                new MsgBox(new Frame(""), "yMin and yMax cannot be equal");
                throw new NumberFormatException();
            }
            yMax = yMaxTemp;
            yMin = yMinTemp;
	    }
        catch (NumberFormatException e) {
            // Both fields are reset even if only one was invalid; non-numeric input reaches this
            // catch with no message box at all.
            txtYmax.setText(Float.toString(yMax));
            txtYmin.setText(Float.toString(yMin));
        }
	}

	/**
	 * The bounds are inclusive and use the yMin and yMax committed so far, which is why Apply runs
	 * the range check first.
	 */
	private void txtMeanTempActionPerformed() {
	    try{
            float mTemp = Float.parseFloat(txtMeanTemp.getText());
            if(mTemp > yMax || mTemp < yMin)
                throw new NumberFormatException();
            meanTemp = mTemp;
	    }
        catch (NumberFormatException e) {
            new MsgBox(new Frame(""), "Mean temperature should be between yMin and yMax");
            txtMeanTemp.setText(Float.toString(meanTemp));
        }
	}

}
