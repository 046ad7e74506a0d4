/*
 * Edits a daily scheduler of device commands as an applet. init reads devices, commands,
 * receivers, icons and permissions from applet parameters, then builds one DispArea window that
 * plots the current day's events on a 24-hour timeline, with one row per device class. Day
 * definitions (Giornata) hold copies of event lists, while the area works on its own myEvents
 * array and writes it back into giornate through a GIO- action before it switches day, saves or
 * exports. Menus, buttons and popups send string action commands to the actionPerformed methods of
 * DispArea and Sched. These open dialogs for classes, events, days and receivers, and they raise
 * has_changed after edits. Classes, commands and devices are linked by array index (whichClass
 * into devClasses, whichCmd into allCommands, dispositivi into devData), so a deleted class, event
 * or day becomes a null slot and the arrays are not shifted.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.PrintJob;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.RGBImageFilter;
import java.io.FileWriter;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;


/**
 * The inner classes below (Giornata, Event, DispData, DispClass, Comando, DispArea) are not
 * static, so they read Sched fields such as xweb_model, devData and the MAX_* sizes directly, and
 * each one needs a live Sched instance to be constructed.
 */
public class Sched extends Applet implements ItemListener, ActionListener
{

	/**
	 * Device model selector, 3000 unless the XWEB parameter replaces it in init. Comando and
	 * DispData read it while they parse, so init sets it before building either one. The value
	 * 3000 also enables system events, the system class and the Show System Events toggle.
	 */
	int xweb_model = 3000;

	/**
	 * 799 is the last index of devClasses (MAX_CLASSES is 800). Loops bounded by classesnr stop
	 * before it while fewer than 800 classes exist, so the system class gets its own code in
	 * painting, hit testing, dragging and export.
	 */
	public static int SYS_CLASS = 799;

	/**
	 * Raised by the edit handlers for days, events and classes. windowClosing on the main area
	 * reads it to choose between a save prompt and closing at once.
	 */
	public boolean has_changed = false;
	/**
	 * Raised when the close prompt offering Save And Exit is built.
	 */
	public boolean exitAndSave = false;

	// Colors 

	Color blu_scuro = new Color(0x9db5cd);
	private Color blu_chiaro = new Color(0x6593B1);
	private Color nostro_grigio = new Color(0xf0f0f0);

	//
	// SYSTEM CONSTANTS
	//
	static int MAX_DISPOSITIVOS = 250;
	/**
	 * Capacities of the fixed arrays. Parsing or adding past them throws
	 * ArrayIndexOutOfBoundsException, for example a device string with more than 75 commands or a
	 * 251st UIDDISP parameter.
	 */
	static int MAX_CLASSES = 800;
	private static int MAX_CMDS_PER_DISP = 75;
	static int MAX_CMDS = 150;
	private static int MAX_EXTRADEFS = 20;
	static int MAX_EVENTS = 1000;
	private static int MAX_ROWS = 20;
	private static int MAX_GIORNATE = 100;
	private static int MAX_DESTINATARI = 128;
	private static int MAX_ANALS = 32;
	private static int MAX_DIGIS = 128;

	/**
	 * Bold title font for each device heading in the printing event dialog.
	 */
	private Font arial_bold_font = new Font("arial", Font.BOLD, 14);
	/**
	 * Fast Selection list that every printing dialog reuses. Its item indices 1 to 3 drive the
	 * template branch of Sched.itemStateChanged, and index 0 does nothing.
	 */
	public Choice template_choice = new Choice();


	/**
	 * init registers every icon under ID 0 and later calls waitForAll, so image sizes are known
	 * before the timeline centres icons using getWidth and getHeight.
	 */
	private MediaTracker tracker = new MediaTracker (this);

	private static int MAX_PRINT_ICONS = 10;
	private static int MAX_SYSTEM_ICONS = 15;
	/**
	 * Icons for printing events, indexed by the event's whichColor (the eventPrintingColor index).
	 * There is one array for each delivery mix: print only, fax only, email only, and any other
	 * mix. A slot stays null when its ICON-* parameter is missing.
	 */
	public Image[] icona_print  = new Image [MAX_PRINT_ICONS];
	public Image[] icona_fax    = new Image [MAX_PRINT_ICONS];
	public Image[] icona_email  = new Image [MAX_PRINT_ICONS];
	public Image[] icona_mult   = new Image [MAX_PRINT_ICONS];
	/**
	 * System event icons, indexed by the eventSysColor index stored in whichColor.
	 */
	public Image[] icona_sys = new Image [MAX_SYSTEM_ICONS];

	/**
	 * devClasses index of the class last shown in a printing dialog. The template handler ticks or
	 * clears labels on that class's devices.
	 */
	private int lastClass = 0;

	/**
	 * Percent of half the page width (less 20) and half the page height left as margin on each
	 * side when printing. For example, 10 on a 620-wide page shifts each side by
	 * (int)(0.10*300)=30.
	 */
	private int x_page_ratio = 0;
	private int y_page_ratio = 0;

	private static int MAX_AREAS  = 5;

	//
	// Printer
	//
	public int currx = 0;
	/**
	 * Screen point where the action popup for an event opens. mouseClicked stores the click
	 * position plus 12, and the EX- handler shows opermenu there.
	 */
	public int curry = 0;
	/**
	 * Definitions parsed from EC-CMDCHK-n parameters. extraDefsNR counts them, and a 21st
	 * parameter overflows the array.
	 */
	public ExtraDef[] extraDefs = new ExtraDef [MAX_EXTRADEFS];
	public int extraDefsNR = 0;

	//
	// Windows
	//
	public Dialog errWindow;
	/**
	 * logWindow asks for the filter dates and class, and logWindowStuff shows the output in
	 * logWindowTA. Both are built in init.
	 */
	public Dialog logWindow;
	public Dialog logWindowStuff;
	public TextArea logWindowTA = new TextArea();
	/**
	 * Read once at construction. Dialogs are centred on it, and the main area is sized to it.
	 */
	public Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

	//
	// Legend
	//
	public int leg_x_def = -1;
	/**
	 * -1,-1 means no saved legend position. Printing copies the legend window's location here, and
	 * the LegendaWin constructor reuses it while it still lies on screen.
	 */
	public int leg_y_def = -1;

	/**
	 * Reference to this applet that inner classes can pass around. init hands it to the calendar.
	 */
	public Sched schedRef = this;

	/**
	 * Invisible owner frame. AWT Dialog and FileDialog constructors need a Frame or Dialog owner,
	 * and an Applet is neither.
	 */
	public Frame mF = new Frame();
	/**
	 * Calendar window. init passes it this applet through start, and the day handlers below reach
	 * into its periodics, nonperiodics and legend.
	 */
	Cal calendario = new Cal(mF, false);

	/**
	 * Index in dispAreas of the area whose Create Class command opened the class dialog. okNDevFin
	 * opens the follow-up event dialog on that area when addAlsoEvent is set.
	 */
	public int calledFromWhich = 0;

	/**
	 * Class slots by index. A deleted class becomes null and later classes keep their index,
	 * because events, rows and lists all refer to classes by position.
	 */
	public DispClass[] devClasses = new DispClass [MAX_CLASSES];
	/**
	 * One past the highest class index used, null slots included. New classes are stored at this
	 * index.
	 */
	public int classesnr = 0;


	/**
	 * Only dispAreas[0] is created (in init) while areasnr starts at 1. Loops over areas still
	 * skip null entries.
	 */
	public DispArea[] dispAreas = new DispArea [MAX_AREAS];
	public int areasnr = 1;
	public Dialog classesListWin;


	/**
	 * Class names in devClasses order with null slots skipped, so an item's index is its rank
	 * among the non-null classes. classesList_2 keeps the same names one position later, as the +1
	 * offsets in the class handlers assume.
	 */
	public Choice classesList = new Choice();

	public Choice classesList_2 = new Choice();

	/**
	 * Day definitions by index. Day 0 is the default day, which delDay refuses to remove.
	 * giornateNr is the highest index ever used, deleted days leave null slots, and loops run from
	 * 0 through giornateNr inclusive, skipping nulls. giornateCurrent is the day the area is
	 * showing.
	 */
	public Giornata[] giornate = new Giornata [MAX_GIORNATE];
	public int giornateNr = 0;
	public int giornateCurrent = 0;

	/**
	 * Devices built in init from consecutive UIDDISP-n parameters. Classes store indices into this
	 * array.
	 */
	public DispData[] devData = new DispData [MAX_DISPOSITIVOS];
	public int devDatanr = 0;
	Dialog warnDialog;
	Dialog saveLoadDialog;

	/**
	 * Commands built in init from CMD-n. Each Comando's id equals its index here, and
	 * Event.whichCmd, DispData.commands and cboxes_id all store this index.
	 */
	public Comando[] allCommands = new Comando [MAX_CMDS];
	public int allCommandsNR = 0;

	public Font appBoldFont = new Font("arial", Font.BOLD, 12);
	public Font appFont = new Font("arial", Font.BOLD, 12);
	public Font graphFont = new Font("arial", Font.BOLD, 12);
	public Font axisFont = new Font("arial", Font.BOLD, 10);
	public Font axisFontSmall = new Font("arial", Font.BOLD, 8);

	private Choice deviceList   = new Choice();
	/**
	 * Typology filter in the class dialog. Item 0 is ---, item 1 is All, then each distinct device
	 * typology follows. Picking an item rebuilds the whole dialog through Sched.itemStateChanged.
	 */
	private Choice deviceType   = new Choice();

	//
	// Events
	//
	public TextField eventPrintoutName = new TextField(20);
	/**
	 * eventColor indices are decodeColor codes 0 to 11. eventSysColor and eventPrintingColor
	 * indices select icons rather than colors, and eventShape indices 0 to 4 are circle, square,
	 * triangle, line and diamond.
	 */
	public Choice eventColor = new Choice();
	public Choice eventSysColor = new Choice();
	public Choice eventPrintingColor = new Choice();
	public Choice eventShape = new Choice();
	/**
	 * The dialogs replace this checkbox each time they are built on day 0. The handlers test it
	 * only together with giornateCurrent == 0, so a stale instance from day 0 does not apply on
	 * other days.
	 */
	public Checkbox eventAllDay = new Checkbox("Add to All Days", false);
	public Checkbox eventLabels = new Checkbox("Print Labels", false);

	/**
	 * Kind of event the open dialog builds: 0 command, 1 HACCP printing, 2 system. It lives on the
	 * applet and steers DispArea.itemStateChanged and okNDevFin.
	 */
	public int eventType = 0;
	/**
	 * Built along with the class dialog. Its index (0 command, 1 HACCP) chooses which event dialog
	 * opens after Add.
	 */
	public Choice eventTypeChoice;

	/**
	 * Receivers built from the DEST_* parameters. fax_dests and email_dests run parallel to
	 * destinatari and hold the choice for the event being edited: they are cleared when a printing
	 * dialog opens, filled from a modified event's saved uids, and copied from the checkboxes on
	 * okrecv.
	 */
	public Destinatario [] destinatari = new Destinatario [MAX_DESTINATARI];
	int destinatari_nr = 0;
	public boolean [] fax_dests = new boolean [MAX_DESTINATARI];
	public boolean [] email_dests = new boolean [MAX_DESTINATARI];


	// Builds a decimal number from the digits of hh, least significant first, ignoring the last element
	public int commandsHash (int [] hh)
	{
		// Trace: {3,1,4,9} gives 3*1 + 1*10 + 4*100 = 403, and the 9 is dropped.
		int idx = 0;
		int cpt = 1;

		// With an empty or one-element array the loop never runs and 0 is returned. cpt overflows
		// int after ten multiplications, so elements from the eleventh on get wrapped weights.
		for (int i = 0; i < hh.length - 1; i++)
		{
			idx += (hh[i] * cpt);
			cpt *= 10;
		}

		return idx;
	}

	/**
	 * A named day holding its own array of Event copies, a display color and a yearly flag.
	 * DispArea copies its working list into one of these before it switches day, saves, exports or
	 * creates a new day.
	 */
	public class Giornata
	{
		public String desc;
		public Event[] myEvents = new Event [MAX_EVENTS];
		public int myEventsNr = 0;
		public boolean isYearly = false;
		public Color myColor;

		/**
		 * The loop visits all MAX_EVENTS slots whatever eNr is, so e must have at least that many
		 * entries. eNr is stored as given, which keeps null gaps below it in place.
		 */
		public Giornata (String d, Event[] e, int eNr, int myc, boolean myY)
		{
			desc = d;
			for (int eidx = 0; eidx < MAX_EVENTS; eidx++)
			{
				if (e [eidx] == null)
					myEvents[eidx] = null;
				else
				{
					// Each non-null Event is rebuilt as a new object, so later replacement of
					// slots in the source array does not reach this day.
					myEvents [eidx] = new Event (e[eidx].eventType, e[eidx].whichClass, e[eidx].whichCmd, e[eidx].hourStart, e[eidx].minStart, e[eidx].whichShape, e[eidx].whichColor, e[eidx].anal_selected, e[eidx].inputs_selected, e[eidx].outputs_selected, e[eidx].states_selected, e[eidx].printoutName);
					myEvents [eidx].has_email = e[eidx].has_email;
					myEvents [eidx].has_fax = e[eidx].has_fax;
					myEvents [eidx].dest_email_nr    = e[eidx].dest_email_nr;
					myEvents [eidx].dest_fax_nr      = e[eidx].dest_fax_nr;
					// The receiver arrays are assigned, not cloned. The copy and its source Event
					// share dest_email and dest_fax, and the arrays the Event constructor
					// allocated are dropped.
					myEvents [eidx].dest_email       = e[eidx].dest_email;
					myEvents [eidx].dest_fax         = e[eidx].dest_fax;
					myEvents [eidx].has_print = e[eidx].has_print;
					myEvents [eidx].print_nr = e[eidx].print_nr;
				}
			}
			myEventsNr = eNr;
			// decodeColor turns 0 to 11 into Color constants and anything else into null.
			myColor = decodeColor (myc);
			isYearly = myY;
		}
	}

	/**
	 * Inverse of decodeColor, matching by reference. Only the java.awt.Color constants themselves
	 * map to 0 to 11, so a new Color with equal RGB values, or null, returns 12.
	 */
	public int encodeColor (Color curr_color)
	{
		if (curr_color == Color.orange)
			return 0;
		if (curr_color == Color.blue)
			return 1;
		if (curr_color == Color.yellow)
			return 2;
		if (curr_color == Color.red)
			return 3;
		if (curr_color == Color.pink)
			return 4;
		if (curr_color == Color.green)
			return 5;
		if (curr_color == Color.magenta)
			return 6;
		if (curr_color == Color.gray)
			return 7;
		if (curr_color == Color.lightGray)
			return 8;
		if (curr_color == Color. darkGray)
			return 9;
		if (curr_color == Color.cyan)
			return 10;
		if (curr_color == Color.black)
			return 11;
		return 12;
	}

	/**
	 * The code order Orange through Black matches the eventColor items, and codes 0 to 10 match
	 * newDayColor, so a choice's selected index can be passed in directly. Codes outside 0 to 11,
	 * including the 12 that encodeColor uses for unknown colors, return null.
	 */
	public Color decodeColor (int curr_color)
	{
		switch (curr_color)
		{
		case 0:
			return Color.orange;

		case 1:
			return Color.blue;

		case 2:
			return Color.yellow;

		case 3:
			return Color.red;

		case 4:
			return Color.pink;

		case 5:
			return Color.green;

		case 6:
			return Color.magenta;

		case 7:
			return Color.gray;

		case 8:
			return Color.lightGray;

		case 9:
			return  Color.darkGray;

		case 10:
			return Color.cyan;

		case 11:
			return Color.black;
		}

		return null;
	}

	/**
	 * One scheduled item on the day timeline. Type 0 is a command marker drawn with whichShape and
	 * whichColor. Type 1 is a HACCP printing event whose whichColor picks icons and whose
	 * whichShape is 1 when labels are printed. Type 2 is a system event on SYS_CLASS. The
	 * *_selected strings hold checkbox indices for each device of the class, with device groups
	 * separated by A.
	 */
	protected class Event 
	{
		public int whichClass;
		public int whichCmd;
		public int hourStart;
		public int minStart;
		public int whichShape;
		public int whichColor;
		public int eventType = 0;
		public String anal_selected;
		public String inputs_selected;
		public String outputs_selected;
		public String states_selected;
		public String printoutName = "";
		public boolean has_email = false;
		public boolean has_fax   = false;
		/**
		 * Receiver uids, not positions in destinatari, with the first dest_email_nr (or
		 * dest_fax_nr) entries valid. addPrintingEvent maps them back to positions by matching
		 * uid.
		 */
		public int []  dest_email = new int [MAX_DESTINATARI];
		public int []  dest_fax = new int [MAX_DESTINATARI];
		public int  dest_email_nr = 0;
		public int  dest_fax_nr = 0;
		/**
		 * Defaults when only the constructor runs: print on, one copy, no fax and no email.
		 */
		public boolean has_print = true;
		public int     print_nr = 1;

		public Event (int eventType, 
		int whichClass,
		int whichCmd,
		int hourStart, 
		int minStart,
		int whichShape,
		int whichColor,
			String anal,
			String inp,
			String out,
			String sta,
			String printName)
		{
			this.eventType = eventType;
			this.whichClass = whichClass;
			// whichCmd -1 stands for an undefined command. The legend, export and info popup show
			// <Undefined Command> for it and never index allCommands.
			this.whichCmd = whichCmd;
			this.hourStart = hourStart;
			this.minStart = minStart;
			this.whichShape = whichShape;
			this.whichColor = whichColor;
			anal_selected = anal;
			inputs_selected = inp;
			outputs_selected  = out;
			states_selected = sta;
			printoutName = printName;
		}
	}

	/**
	 * A device and its selectable signals. Each signal is held as a Checkbox, so the printing
	 * dialog can place it directly and an event can record which ones were ticked.
	 */
	protected class DispData
	{
		/**
		 * uid comes from ADRDISP-n and appears in names and the export. realuid comes from
		 * UIDDISP-n.
		 */
		public int uid;
		public String typology;
		public String nomeDisp_orig;
		public TextField nomeDisp;
		/**
		 * Keeps each label's index from the parameter string. Events store the checkbox position
		 * instead, not this value.
		 */
		public int [] labels_idx = new int [MAX_ANALS];
		public Checkbox [] labels_orig = new Checkbox [MAX_ANALS];
		public Checkbox [] inputs_orig = new Checkbox [MAX_DIGIS];
		public Checkbox [] digioCB_name = new Checkbox [MAX_DIGIS];
		public Checkbox [] status_name = new Checkbox [MAX_DIGIS];
		/**
		 * Indices into allCommands, with the first cmds_nr entries valid.
		 */
		public int [] commands = new int [MAX_CMDS_PER_DISP];
		public int cmds_nr = 0;
		public int analNR = 0;
		public int inputNR = 0;
		public int digiNR = 0;
		public int statusNR = 0;

		public int realuid;

		public DispData (int uid, String name, String typology, String cmds, int realuid,
			
					String labels,
					String inputs,
					String digis,
					String status)
		{
			this.typology = typology;
			this.realuid = realuid;
			this.uid  = uid;
			// The uid is padded to three digits before the name: 7 gives 007, 42 gives 042, and
			// 123 stays 123. Larger values are not padded.
			nomeDisp_orig = "";
			if (uid < 100) nomeDisp_orig = nomeDisp_orig + "0";
			if (uid < 10) nomeDisp_orig = nomeDisp_orig + "0";
			
			nomeDisp_orig = nomeDisp_orig + uid + " " + name;

			cmds_nr = 0;
			if (cmds != null)
			{
				// Pipe-separated command indices. A non-numeric token throws
				// NumberFormatException, and more than 75 tokens overflow commands; both escape to
				// init.
				StringTokenizer st = new StringTokenizer (cmds,"|");

				while (st.hasMoreTokens ())
				{
					commands[cmds_nr] = Integer.parseInt (st.nextToken ());
					cmds_nr++;
				}
			}

			//
			// Labels
			//
			if (labels != null)
			{
				// Labels come in groups of type|index|name|unit.
				StringTokenizer st = new StringTokenizer (labels, "|");

				while (st.hasMoreTokens ())
				{
					String labtype = st.nextToken ();
					labels_idx[analNR] = Integer.parseInt (st.nextToken ());

					labels_orig[analNR] = new Checkbox (st.nextToken ());

					// Unit of measure, optional and unused
					try
					{
						// The try only absorbs a missing unit at the very end of the string. In
						// the middle of the string the next token is taken as the unit, so every
						// group except the last must carry all four tokens.
						st.nextToken ();
					}
					catch (Exception es)
					{
					}

					// Only type P advances analNR. Any other type is parsed into the current slot
					// and then overwritten by the next group. Example:
					// P|3|Temp|C|X|4|Aux|V|P|5|Hum|% leaves Temp in slot 0 and Hum in slot 1, with
					// analNR 2.
					if (labtype.equals ("P"))
						analNR++;
				}
			}

			//
			// inputs
			//
			if (inputs != null)
			{
				StringTokenizer st = new StringTokenizer (inputs, "|");

				while (st.hasMoreTokens ())
				{
					// Each input is one name token. When xweb_model is 500, one extra token after
					// each name is skipped.
					inputs_orig[inputNR] = new Checkbox (st.nextToken ());
					if (xweb_model == 500)
					{
						st.nextToken ();
					}
					inputNR++;
				}
			}

			//
			// digis
			//

			if (digis != null)
			{
				// Outputs come as name|value pairs and the value is discarded. An odd token count
				// makes the second nextToken throw NoSuchElementException.
				StringTokenizer st = new StringTokenizer (digis, "|");

				while (st.hasMoreTokens ())
				{
					String digioname = st.nextToken ();
					digioCB_name[digiNR] = new Checkbox (digioname);
					st.nextToken ();
					digiNR++;
				}
			}

			//
			// status
			//
			if (status != null)
			{
				// Same name|value pairing as the outputs, with the same need for an even token
				// count.
				StringTokenizer st = new StringTokenizer (status, "|");

				while (st.hasMoreTokens ())
				{
					status_name[statusNR] = new Checkbox (st.nextToken ());
					st.nextToken ();
					statusNR++;
				}
			}
		}
	}

	/**
	 * A named group of devices shown as one row on the timeline. Events and cl_ypos refer to it by
	 * its devClasses index.
	 */
	protected class DispClass
	{
		int [] dispositivi = new int [MAX_DISPOSITIVOS];
		String className;
		int dispNr;

		/**
		 * Stores d itself in place of the array the field initializer allocated, so the caller's
		 * array becomes the class's device list. The system class passes null with dNr 0, which
		 * the dispNr-bounded loops never dereference.
		 */
		public DispClass (String s, int [] d, int dNr)
		{
			className = s;
			dispositivi = d;
			dispNr = dNr;
		}

		/**
		 * Unticks every label, input, output and status checkbox of the class's devices before a
		 * printing dialog restores an event's choices. Each setState sits in its own try, so a
		 * null slot is skipped instead of aborting the loop.
		 */
		void resetPrint ()
		{
			for (int dd = 0; dd < dispNr; dd++)
			{
				for (int i = 0; i < devData[dispositivi[dd]].analNR; i++)
				{
					try
					{
						devData[dispositivi[dd]].labels_orig[i].setState (false);
					}
					catch (Exception e)
					{
					}
				}
  				
				for (int i = 0; i < devData[dispositivi[dd]].inputNR; i++)
				{
					try
					{
						devData[dispositivi[dd]].inputs_orig[i].setState (false);
					}
					catch (Exception e)
					{
					}
				}
  				
				for (int i = 0; i < devData[dispositivi[dd]].digiNR; i++)
				{
					try
					{
						devData[dispositivi[dd]].digioCB_name[i].setState (false);
					}
					catch (Exception e)
					{
					}
				}
  				
				for (int i = 0; i < devData[dispositivi[dd]].statusNR; i++)
				{
					try
					{
						devData[dispositivi[dd]].status_name[i].setState (false);
					}
					catch (Exception e)
					{
					}
				}
			}
		}
	}

	/**
	 * One command definition parsed from a CMD-n string, whose layout depends on xweb_model.
	 */
	protected class Comando
	{
		String cmd;
		String rx;
		String dv;
		String desc;
		String label;
		int id;
		String id_500;

		public Comando (String myCmd, int myId)
		{
			StringTokenizer st;
			// Model 3000 layout is cmd|rx|dv|desc|label, and only cmd is required. When a token is
			// missing it is logged and left null, and since the tokenizer is then exhausted, every
			// later field is logged and left null too.
			if (xweb_model == 3000)
			{
				st = new StringTokenizer (myCmd, "|");

				cmd = st.nextToken ();
				try
				{
					rx = st.nextToken ();
				}
				catch (Exception em)
				{
					System.err.println ("Danger No RX in Command");
				}

				try
				{
					dv = st.nextToken ();
				}
				catch (Exception em)
				{
					System.err.println ("Danger NO DV in Command");
				}

				try
				{
					desc = st.nextToken ();
				}
				catch (Exception em)
				{
					System.err.println ("Danger NO Desc in Command");
				}

				try
				{
					label = st.nextToken ();
				}
				catch (Exception em)
				{
					System.err.println ("Danger NO Label in Command");
				}

				// id equals this command's index in allCommands because init passes the loop
				// counter. itemStateChanged compares command indices with these ids.
				id = myId;
			}
			else
			{
				// Model 500 layout is cmd|desc|id_500, and all three are required: a short string
				// throws NoSuchElementException out of init. Any other model leaves every field
				// null and id 0.
				if (xweb_model == 500)
				{
					st = new StringTokenizer (myCmd, "|");
					cmd = st.nextToken ();
					desc = st.nextToken ();
					id_500 = st.nextToken ();
					id = myId;
				}
			}
		}
	}

	/**
	 * A fax and email receiver from the DEST_* parameters. Its two checkboxes are reused by every
	 * Receivers dialog, so their state carries over until addReceivers reseeds it.
	 */
	public class Destinatario
	{
		String name;
		/**
		 * A value of 1 means the receiver has that channel. The Receivers dialog shows the
		 * matching checkbox only when the value is exactly 1.
		 */
		int has_fax;
		int has_email;
		/**
		 * This uid, not the receiver's position, is what an event stores in dest_email and
		 * dest_fax.
		 */
		int uid;
		Checkbox fax_cb;
		Checkbox email_cb;
		
		public Destinatario (String n, int f, int e, int u)
		{
			fax_cb = new Checkbox ();
			email_cb = new Checkbox ();
			name = n;
			has_fax = f;
			has_email = e;
			uid = u;

			//
			// Set up checkboxes
			//
			FocusListener fcc [] = fax_cb.getFocusListeners ();

			for (int i = 0; i < fcc.length; i++)
			{
				fax_cb.removeFocusListener (fcc [i]);
			}
		}
	}

	/**
	 * Four pipe-separated fields from an EC-CMDCHK-n parameter. Each missing field is logged and
	 * left null instead of aborting.
	 */
	protected class ExtraDef
	{
		String cmd_comp;
		String cmd_send;
		String cmd_int;
		String cmd_tag;

		public ExtraDef (String myExDef)
		{
			StringTokenizer st = new StringTokenizer (myExDef, "|");
			try
			{
				cmd_comp = st.nextToken ();
			}
			catch (Exception em)
			{
				System.err.println ("Danger No CmdComp in Command");
			}

			try
			{
				cmd_send = st.nextToken ();
			}
			catch (Exception em)
			{
				System.err.println ("Danger NO CmdSend in Command");
			}

			try
			{
				cmd_int = st.nextToken ();
			}
			catch (Exception em)
			{
				System.err.println ("Danger NO CmdInt in Command");
			}

			try
			{
				cmd_tag = st.nextToken ();
			}
			catch (Exception em)
			{
				System.err.println ("Danger NO CmdTag in Command");
			}
		}
	}

	/**
	 * Full-screen frame that plots one day: hour ticks across the width, one horizontal row per
	 * class, and a marker or icon for each event. It handles its own menus, popups, hit testing
	 * and dragging, and all event, day, print and export commands. It reaches shared state both
	 * through sched and through the enclosing Sched instance.
	 */
	protected class DispArea extends Frame implements ActionListener, WindowListener, ItemListener,
		MouseListener, MouseMotionListener, TextListener
	{
		/**
		 * Page size taken by printAll. While isPrinting is set, update sizes the offscreen buffer
		 * from these values.
		 */
		private int printing_x;
		private int printing_y;
		/**
		 * The event editor currently open. Each add*Event call hides the previous editor and
		 * builds a new one.
		 */
		public Dialog eventDialog;
		/**
		 * Scrolling panel of device label checkboxes inside the printing dialog, rebuilt on every
		 * call.
		 */
		public Panel printPanel;
		public Choice eventClass;
		public Choice eventCmd;
		/**
		 * Offscreen image and its graphics. update creates them when gg is null, so setting gg to
		 * null forces a new buffer at the next paint.
		 */
		public Image buffer;
		public Graphics gg;
		public Dimension printer_pd;
		/**
		 * Receivers dialog, owned by the event dialog and rebuilt on every addReceivers.
		 */
		public Dialog rcvDialog;

    /**
     * RGB filter that keeps the three color bytes and clears alpha. canFilterIndexColorModel lets
     * it be applied to an indexed image's color table instead of pixel by pixel.
     */
    static class GetRedFilter extends RGBImageFilter {
      private final DispArea area;

      public GetRedFilter(DispArea area) {
        this.area = area;
        canFilterIndexColorModel=true;
      }
      public int filterRGB(int x, int y, int rgb) {
          // Masking with 0xFFFFFF clears the top alpha byte, so an opaque 0xFF336699 becomes
          // 0x00336699, a fully transparent pixel of the same color.
          return (rgb & 0xFFFFFF);
      }
    }


    /**
     * Small dialog that lists each distinct command marker of the area's events with its shape and
     * color. calc sizes it, and update draws it.
     */
    protected static class LegendaWin extends Dialog {
      public Image      buffer;
      public Graphics   gg;
      public int myYSize;

      private final DispArea area;

      public LegendaWin(DispArea area, Frame p, String t, boolean m) {
        super(p, t, m);
        this.area = area;

        myYSize=0;
        // Falls back to the top right corner when no position is saved (-1,-1) or the saved one is
        // off screen. For example, on a 1280-wide screen a saved x of 1100 exceeds 1080, so the
        // dialog goes to (1080, 0).
        if(area.sched.leg_x_def==-1 && area.sched.leg_y_def==-1  ||
           area.sched.leg_x_def>area.sched.screenSize.width-200 ||
           area.sched.leg_y_def>area.sched.screenSize.height  ) setLocation(area.sched.screenSize.width-200,0);
        else                             setLocation(area.sched.leg_x_def,area.sched.leg_y_def);

      }

      /**
       * Counts a row for each type-0 event that no earlier non-null event matches on command,
       * shape and color. The height is then 37+14*rows, so 3 rows give 79.
       */
      public void calc() {
        int i, j, y, ycount, already_defined;

          i=0;
          ycount=0;
          while(i<area.myEventsNr) {
            already_defined=0;
            y=41+ycount*14;
            if(area.myEvents[i]!=null &&
               area.myEvents[i].eventType==0) { /* count each command/shape/color combination once */
              j=0;
              while(j<i) {
                if(area.myEvents[j]!=null &&
                   area.myEvents[i].whichCmd  ==area.myEvents[j].whichCmd &&
                   area.myEvents[i].whichShape==area.myEvents[j].whichShape &&
                   area.myEvents[i].whichColor==area.myEvents[j].whichColor)
                 already_defined=1;
                j++;
              }
              if(already_defined==0) {
                ycount++;
              }
            }
            i++;
          }
          // The hide, resize and show sequence only runs when the height actually changes, which
          // avoids flicker on repeated calls.
          if(myYSize!=37+ycount*14) {
            myYSize=37+ycount*14;
            setVisible(false);
            setSize(200,myYSize);
            setVisible(true);

          }
      }

      public void paint(Graphics g) {
        update(g);
      }

      public void update(Graphics g) {
        int i, j, ycount, y, already_defined;
        int[] intarr1, intarr2;

          // The buffer is created on the first paint, 200 wide and 200 taller than the height
          // known then, and reused for every later repaint.
          if(gg==null) {
            buffer = createImage(200, myYSize+200);
            gg = buffer.getGraphics();
          }

          i=0;
          ycount=0;

          gg.setColor(Color.white);
          gg.fillRect(0,0,getSize().width, getSize().height);

          while(i<area.myEventsNr) {
            already_defined=0;
            y=41+ycount*14;
            if(area.myEvents[i]!=null &&
               area.myEvents[i].eventType==0) { /* draw each command/shape/color combination once */
              j=0;
              while(j<i) {
                if(area.myEvents[j]!=null &&
                   area.myEvents[i].whichCmd  ==area.myEvents[j].whichCmd &&
                   area.myEvents[i].whichShape==area.myEvents[j].whichShape &&
                   area.myEvents[i].whichColor==area.myEvents[j].whichColor)
                 already_defined=1;
                j++;
              }
              // Row n has its text baseline at 41+14n. The marker is drawn from 10 pixels higher
              // so its 10-pixel box sits beside the text: for row 0 the text is at y 41 and the
              // marker spans 31 to 41.
              if(already_defined==0) {
                gg.setColor(Color.black);
                // whichCmd -1 is shown as text so allCommands is not indexed with -1.
                if(area.myEvents[i].whichCmd!=-1)
                  gg.drawString(area.sched.allCommands[area.myEvents[i].whichCmd].desc, 25, y);
                else
                  gg.drawString("<Undefined Command>", 25, y);

                gg.setColor(area.sched.decodeColor(area.myEvents[i].whichColor));

                y-=10;
                // Shape codes match the eventShape items: 0 circle, 1 square, 2 triangle, 3 thin
                // bar, 4 diamond. Each is filled in the event color and then outlined in black.
                if(area.myEvents[i].whichShape==0) {
                  gg.fillOval(10, y, 10, 10);
                  gg.setColor(Color.black);
                  gg.drawOval(10, y, 10, 10);
                }
                else if(area.myEvents[i].whichShape==1) {
                  gg.fillRect(10, y, 10, 10);
                  gg.setColor(Color.black);
                  gg.drawRect(10, y, 10, 10);
                }
                else if(area.myEvents[i].whichShape==2) {
                  intarr1=new int[3];
                  intarr2=new int[3];
                  intarr2[0]=intarr2[1]=intarr2[2]=y;
                  intarr2[0]=intarr2[1]=intarr2[2]+10;
                  intarr1[2]=15;
                  intarr1[0]=intarr1[2]-5;
                  intarr1[1]=intarr1[2]+5;
                  gg.fillPolygon(intarr1,intarr2,3);
                  gg.setColor(Color.black);
                  gg.drawPolygon(intarr1,intarr2,3);
                }
                else if(area.myEvents[i].whichShape==3) {
                  gg.fillRect(15, y, 2, 10);
                  gg.setColor(Color.black);
                  gg.drawRect(15, y, 2, 10);
                }
                else if(area.myEvents[i].whichShape==4) {
                  intarr1=new int[4];
                  intarr2=new int[4];
                  // Diamond corners are (15,y), (20,y+5), (15,y+10) and (10,y+5).
                  intarr1[0]=intarr1[2]=15;
                  intarr1[3]=intarr1[2]-5;
                  intarr1[1]=intarr1[2]+5;
                  intarr2[0]=y;
                  intarr2[2]=intarr2[0]+10;
                  intarr2[1]=intarr2[3]=intarr2[0]+5;
                  gg.fillPolygon(intarr1,intarr2,4);
                  gg.setColor(Color.black);
                  gg.drawPolygon(intarr1,intarr2,4);
                }

                ycount++;
              }
            }
            i++;
          }
          g.drawImage(buffer, 0, 0, this);
      }
    }

    LegendaWin legendaWin;

      /**
       * Chart row of each class, indexed like devClasses. -3636 marks a class with no row yet,
       * which update assigns on the next paint. Rows start at -1.
       */
      int[]    cl_ypos     = new int[MAX_CLASSES];
      /**
       * Working copy of the current day's events. myEventsNr is a high-water mark: deleting an
       * event nulls its slot without lowering the count, so every loop skips nulls and new events
       * always go at myEventsNr.
       */
      Event[]  myEvents    = new Event[MAX_EVENTS];
      int      myEventsNr  = 0;
      public String      myTitle     ="Default Day";

      private int       myIndex;

      /**
       * opermenu offers Edit and Delete for eventOnOper. infomenu lists the events under the
       * cursor and is rebuilt on every click.
       */
      public PopupMenu opermenu   = new PopupMenu();
      public PopupMenu infomenu   = new PopupMenu();

      /**
       * infomenuWhich is the event under the mouse, or -1. infomenuArray holds all events under
       * the cursor, and infomenupnt counts them; mouseMoved refreshes both.
       */
      public int        infomenuWhich   = -1;
      public int        infomenupnt     = 0;
      public int[]      infomenuArray   = new int[MAX_EVENTS];
      /**
       * Index in myEvents picked from the info popup. Edit, delete and the modify branches of the
       * dialogs all act on it.
       */
      public int        eventOnOper     = -1;
      /**
       * Class row under the mouse, or -1. mouseDragged moves this class's row and may hold
       * SYS_CLASS.
       */
      public int        classWhich      = -1;

      private MenuBar   mb          = new MenuBar();
      private Menu      fileMenu    = new Menu("File");
      private Menu      tools       = new Menu("Class");
      private Menu      eventMenu   = new Menu("Event");
      private Menu      daysEditMenu= new Menu("Edit Days");
      private Menu      daysMenu    = new Menu("Days");
      private Menu      winMenu     = new Menu("Windows");

      private Dialog    newDayDialog;
      private TextField newDayName    = new TextField(20);
      private Choice    newDayColor;
      private Checkbox  newDayYearly  = new Checkbox("Yearly", false);
      private Button    createbutton;
      public CheckboxMenuItem Cbmi1;
      public CheckboxMenuItem Cbmi2;
      public CheckboxMenuItem Cbmi3;

      /**
       * Set only during printAll. It switches update to page geometry, small axis labels, the day
       * title and a legend drawn onto the page.
       */
      private boolean isPrinting      = false;

      public TextField eventHour;
      public TextField eventMin;

      /**
       * X_disp is the gap left of the Y axis. Y_disp sets the X axis Y_disp above the bottom, and
       * row baselines run from 2*Y_disp downward.
       */
      private int       X_disp        = 30;
      private int       Y_disp        = 70;
      /**
       * True while an existing event is being edited. editEvent sets it, and closeEvent is the
       * only handler here that clears it.
       */
      private boolean   modifyEvent   = false;
      /**
       * When setOld is set, the next itemStateChanged reselects command index wCmd, carrying the
       * previous dialog's command over into a new one.
       */
      private boolean   setOld        = false;
      private int       wCmd          = 0;
      /**
       * Tells newGOK whether the day dialog creates a day or renames the current one.
       */
      private boolean   doingNew      = false;

      public Checkbox   printingType  = new Checkbox("Print",false);
      public Checkbox   faxingType    = new Checkbox("FAX",false);
      public Checkbox   emailingType  = new Checkbox("E-Mail",false);

      /**
       * Copy count typed in the printing dialog. A non-numeric value leaves the event's print_nr
       * at 1.
       */
      public TextField  printingHowMany=new TextField(4);

      /**
       * cboxes_id[k] is the allCommands index of item k in eventCmd, filled by itemStateChanged.
       * total_cmd counts the entries.
       */
      public int[]            cboxes_id     = new int[MAX_CMDS];
      public int              total_cmd     = 0;


      /**
       * Set on mouse press and cleared on release or click. Dragging only moves an event or a row
       * while it is set.
       */
      private boolean         eventDragging = false;

      private final Sched sched;
      /**
       * Builds the menus, the day list, the day dialog and the legend, then listens to its own
       * window and mouse events. Permission flags disable menu items here, so init must set them
       * before it constructs an area.
       */
      public DispArea(Sched sched,int i) {
        super();
        this.sched = sched;
        int j;

        setTitle("Day: "+myTitle);
        setResizable(false);
        sched.eventPrintoutName.addTextListener(this);

        myIndex=i;
        // Every class starts without a row, so the first paint places each one.
        for(j=0; j<MAX_CLASSES; j++) cl_ypos[j]=-3636;

        add(opermenu);
        add(infomenu);

        MenuItem mi1 = new MenuItem("Create Class");
          mi1.setActionCommand("newClass");
          mi1.addActionListener(this);
          // canEditMostly gates structural edits (classes, new events, days, delete).
          // canEditEvents gates Save and Edit.
          if(sched.canEditMostly==false) mi1.setEnabled(false);
          tools.add(mi1);

        mi1 = new MenuItem("Edit Class");
          mi1.setActionCommand("editClass");
          mi1.addActionListener(this);
          if(sched.canEditMostly==false) mi1.setEnabled(false);
          tools.add(mi1);

        mi1 = new MenuItem("Add Event");
          mi1.setActionCommand("addEvent");
          if(sched.canEditMostly==false) mi1.setEnabled(false);
          mi1.addActionListener(this);
          eventMenu.add(mi1);

        mi1 = new MenuItem("Add HACCP Event");
          mi1.setActionCommand("addPrintingEvent");
          if(sched.canEditMostly==false) mi1.setEnabled(false);
          mi1.addActionListener(this);
          eventMenu.add(mi1);

      // System events exist only for model 3000, matching the system class that init creates for
      // that model.
      if(sched.xweb_model==3000) {
        mi1 = new MenuItem("Add System Event");
          mi1.setActionCommand("addSystemEvent");
          if(sched.canEditMostly==false) mi1.setEnabled(false);
          mi1.addActionListener(this);
          eventMenu.add(mi1);
      }

        mi1 = new MenuItem("Save");
          mi1.setActionCommand("saveAll");
          mi1.addActionListener(this);
          if(sched.canEditEvents==false) mi1.setEnabled(false);
          fileMenu.add(mi1);

        mi1 = new MenuItem("Print");
          mi1.setActionCommand("printAll");
          mi1.addActionListener(this);
          fileMenu.add(mi1);

        mi1 = new MenuItem("Export to File");
          mi1.setActionCommand("exportAll");
          mi1.addActionListener(this);
          fileMenu.add(mi1);

        mi1 = new MenuItem("Exit");
          mi1.setActionCommand("exitAll");
          mi1.addActionListener(this);
          fileMenu.add(mi1);

        mi1 = new MenuItem("Show Legenda");
        mi1.setActionCommand("showLeg");
        mi1.addActionListener(this);
        winMenu.add(mi1);

        mi1 = new MenuItem("Show Calendar");
          mi1.setActionCommand("calOpen");
          mi1.addActionListener(this);
          winMenu.add(mi1);

        mi1 = new MenuItem("Show Logs");
          mi1.setActionCommand("logOpen");
          mi1.addActionListener(this);
          winMenu.add(mi1);

        winMenu.addSeparator();
        Cbmi1=new CheckboxMenuItem("Show Commands", true);
          Cbmi1.addItemListener(this);
          winMenu.add(Cbmi1);
        Cbmi2=new CheckboxMenuItem("Show HACCP Events", true);
          Cbmi2.addItemListener(this);
          winMenu.add(Cbmi2);
        Cbmi3=new CheckboxMenuItem("Show System Events", true);
        // Cbmi3 is always created and stays checked. For other models it is never shown or
        // listened to, so update's getState test stays true.
        if(sched.xweb_model==3000) {
          Cbmi3.addItemListener(this);
          winMenu.add(Cbmi3);
        }

        mi1 = new MenuItem("Edit");
          mi1.setActionCommand("editEvent");
          mi1.addActionListener(this);
          if(sched.canEditEvents==false) mi1.setEnabled(false);
          opermenu.add(mi1);

        mi1 = new MenuItem("Delete");
          mi1.setActionCommand("delEventCheck");
          mi1.addActionListener(this);
          if(sched.canEditMostly==false) mi1.setEnabled(false);
          opermenu.add(mi1);

        mi1 = new MenuItem("Modify Current Day...");
          mi1.setActionCommand("modGiorno");
          mi1.addActionListener(this);
          if(sched.canEditMostly==false) mi1.setEnabled(false);
          daysEditMenu.add(mi1);

        mi1 = new MenuItem("New Day Definition...");
          mi1.setActionCommand("newGiorno");
          mi1.addActionListener(this);
          if(sched.canEditMostly==false) mi1.setEnabled(false);
          daysEditMenu.add(mi1);

          mi1 = new MenuItem("Calendar Association");
          mi1.setActionCommand("calOpen");
          mi1.addActionListener(this);
          if(sched.canEditMostly==false) mi1.setEnabled(false);
          daysEditMenu.add(mi1);

        mi1 = new MenuItem("Delete Day");
          mi1.setActionCommand("delDay");
          mi1.addActionListener(this);
          if(sched.canEditMostly==false) mi1.setEnabled(false);
          daysEditMenu.add(mi1);

        // Runs from 0 through giornateNr inclusive and skips null slots. The GIO-j command carries
        // the day index, which stays valid when menu positions shift. When init builds the area,
        // loadAll has not been called yet, so only days already in giornate are listed.
        for(j=0;j<=sched.giornateNr; j++) {
          if(sched.giornate[j]!=null) {
            mi1 = new MenuItem(sched.giornate[j].desc);
              mi1.setActionCommand("GIO-"+j);
              mi1.addActionListener(this);
              daysMenu.add(mi1);
          }
        }

        mb.add(fileMenu);
        mb.add(tools);
        mb.add(eventMenu);
        mb.add(daysEditMenu);
        mb.add(winMenu);
        mb.add(daysMenu);
        setMenuBar(mb);

        setSize(sched.screenSize.width, sched.screenSize.height);
        newDayDialog=new Dialog(sched.mF, "Day Definition", true);
        newDayDialog.setLayout(new GridLayout(0,1));
        newDayDialog.setBounds(sched.screenSize.width/2-100,
                              sched.screenSize.height/2-70, 200, 140);

        newDayDialog.setBackground(sched.blu_scuro);
        newDayDialog.setForeground(Color.black);
        Panel tmpp=new Panel();
          tmpp.setLayout(new GridLayout(1,0,0,0));
          Label tmpl=new Label("Name:");
          tmpl.setForeground(Color.black);
          tmpp.add(tmpl);
          tmpp.add(newDayName);
          newDayName.setForeground(Color.black);
        newDayDialog.add(tmpp);

        // The item order matches decodeColor codes 0 to 10, so getSelectedIndex can be passed
        // straight to decodeColor as a day color.
        newDayColor = new Choice();
        newDayColor.add("Orange");
        newDayColor.add("Blue");
        newDayColor.add("Yellow");
        newDayColor.add("Red");
        newDayColor.add("Pink");
        newDayColor.add("Green");
        newDayColor.add("Magenta");
        newDayColor.add("Gray");
        newDayColor.add("LightGray");
        newDayColor.add("DarkGray");
        newDayColor.add("Cyan");
        newDayColor.setForeground(Color.black);
        tmpp=new Panel();
          tmpp.setLayout(new GridLayout(1,0,0,0));
          tmpp.add(new Label("Color:"));
          tmpp.add(newDayColor);
        newDayDialog.add(tmpp);

        tmpp=new Panel();
          tmpp.setLayout(new GridLayout(1,0,0,0));
          tmpp.add(new Panel());
          tmpp.add(newDayYearly);
        newDayDialog.add(tmpp);

        tmpp=new Panel();
          tmpp.setLayout(new GridLayout(1,0,0,0));
          createbutton=new Button("Create");
          createbutton.setForeground(Color.black);
          createbutton.setBackground(sched.blu_scuro);
          createbutton.setActionCommand("newGOK");
          createbutton.addActionListener(this);
          tmpp.add(createbutton);

          Button tmpb=new Button("Cancel");
          tmpb.setForeground(Color.black);
          tmpb.setBackground(sched.blu_scuro);
          tmpb.setActionCommand("newGCANC");
          tmpb.addActionListener(this);
          tmpp.add(tmpb);

        newDayDialog.add(tmpp);

        this.addWindowListener(this);
        this.addMouseListener(this);
        this.addMouseMotionListener(this);

        // Owned by this frame, and reads this area's myEvents whenever it is recalculated or
        // painted.
        legendaWin=new LegendaWin(this, this, "Legenda", false);
      }

      /**
       * Checks the three fields this area listens to while the user types. Invalid input is
       * cleared or cut back instead of reported.
       */
      public void textValueChanged(TextEvent te) {
        String tmp;
        char cc;
        int i, j, k;

        if(eventHour!=null &&
           te.getSource() == eventHour) {
          // Typing 2 then 5 gives 25, outside 0 to 23, so the field is cleared. Typing 0 then 8
          // gives 08, and at two characters focus jumps to the minute field. A lone - fails
          // parseInt and is cleared as well.
          if(eventHour.getText().length()>=1) {
            try {
              i=Integer.parseInt(eventHour.getText());
            } catch(Exception e) {
              eventHour.setText("");
              return;
            }
            if(i<0 || i>23) {
              eventHour.setText("");
              return;
            }
            if(eventHour.getText().length()==2)
              eventMin.requestFocus();
          }
      }

      if(eventMin!=null &&
           te.getSource() == eventMin) {
          // Same check for minutes, with the range 0 to 59 and no focus move.
          if(eventMin.getText().length()>=1) {
            try {
              i=Integer.parseInt(eventMin.getText());
            } catch(Exception e) {
              eventMin.setText("");
              return;
            }
            if(i<0 || i>59) {
              eventMin.setText("");
              return;
            }
          }
      }

      if (sched.eventPrintoutName != null &&
           te.getSource() == sched.eventPrintoutName) {
        i=0;
        tmp=sched.eventPrintoutName.getText();
        k=tmp.length()-1;
        // k is the last index, so k>39 means more than 40 characters. A 45-character name is cut
        // to its first 40 with the caret at the end.
        if(k>39) {
          sched.eventPrintoutName.setText(tmp.substring(0,40));
          sched.eventPrintoutName.setCaretPosition(40);
        }
        else if(k>-1) {
          while(i<tmp.length()) {
            cc=tmp.charAt(i);
            j=1;
            // Letters, digits, space, - and _ are kept, and any other character is cut at its
            // position. Typing Probe#1 becomes Probe1 with the caret where the # was.
            if((cc>='0' && cc<='9') ||
               (cc>='a' && cc<='z') ||
               (cc>='A' && cc<='Z') ||
               cc==' ' || cc=='-' || cc=='_') j=0;
            if(j==1) {
              tmp=tmp.substring(0,i)+
                  tmp.substring(i+1,k+1);
              sched.eventPrintoutName.setText(tmp);
              sched.eventPrintoutName.setCaretPosition(i);
              k-=1;
            }
            i+=1;
          }
        }
      }

    }


    /**
     * paint goes straight to update, so every repaint rebuilds the whole offscreen image before
     * copying it.
     */
    public void paint(Graphics g) {
      update(g);
    }

    // Disegna gli assi delle X
    // e le coordinate dei singoli comandi in base alle classi in uso...
    public void update(Graphics g)
    {
        int ykk, xk, yk, jj;
        double xkd;

        getColorModel();
        // A print job sets gg to null first, so here the buffer is made page-sized; afterwards it
        // is reset again to window size.
        if(gg == null)
        {
            if(isPrinting)
                buffer = createImage(printing_x,printing_y);
            else
                buffer = createImage(getSize().width, getSize().height);
            gg = buffer.getGraphics();
        }

        int ini_x, ini_y;
        ini_x = X_disp;
        ini_y = 0;
        int fin_x, fin_y;
        Dimension ddr;

        // Page margins: with x_page_ratio 10 and a page 620 wide, shiftX = (int)(0.10*300) = 30,
        // so ini_x becomes 60 and fin_x 590. With y_page_ratio 10 and height 800, shiftY = 40,
        // giving 40 to 760.
        if(isPrinting)
        {
            ddr = printer_pd;
            int shiftX = (int)((sched.x_page_ratio/100.0f)*((ddr.width-20)/2.0f));
            ini_x += shiftX;
            fin_x = ddr.width - shiftX;
            int shiftY = (int)((sched.y_page_ratio/100.0f)*(ddr.height/2.0f));
            ini_y += shiftY;
            fin_y = ddr.height - shiftY;
        }
        else
        {
            // On screen the plot fills the window, with ini_x = X_disp and ini_y = 0.
            ddr = getSize();
            fin_x = ddr.width;
            fin_y = ddr.height;
        }

        gg.setColor(Color.white);
        gg.fillRect(0, 0, ddr.width, ddr.height);

        gg.setColor(Color.black);
        // The Y axis is drawn at ini_x from top to bottom. The X axis is drawn at fin_y-Y_disp,
        // starting Y_disp left of ini_x.
        gg.drawLine(ini_x, ini_y , ini_x, fin_y); // Y
        gg.drawLine(ini_x - Y_disp, fin_y - Y_disp, fin_x, fin_y - Y_disp); // X

        // Scrivi le divisioni delle ore
        if(isPrinting)
            gg.setFont(sched.axisFontSmall);
        else
            gg.setFont(sched.axisFont);

        for(int i=1;i<=24;i++)
        {
          gg.setColor(Color.black);
          // Tick i sits at (fin_x-ini_x-X_disp)*i/24+ini_x. On a 1024-wide window the span is
          // 1024-30-30=964, so 12:00 lands at 482+30=512, and 24:00 at 994, 30 short of the right
          // edge.
          gg.drawLine(((fin_x-ini_x-X_disp)*i/24)+ini_x, (fin_y-Y_disp-5),
                      ((fin_x-ini_x-X_disp)*i/24)+ini_x, (fin_y-Y_disp+5) );
          gg.drawString( String.valueOf(i)+":00",
                         (((fin_x-ini_x-X_disp)*i/24)+ini_x-10),
                         (fin_y-Y_disp+18) );

          // traccia una linea grigia nel grafico per ogni oraria
          gg.setColor(Color.lightGray);
          gg.drawLine(((fin_x-ini_x-X_disp)*i/24)+ini_x, ini_y,
                      ((fin_x-ini_x-X_disp)*i/24)+ini_x, fin_y-Y_disp-4 );
        }


        // disegna le ordinate e le scritte delle classi

        gg.setFont(sched.graphFont);

        int lastY = -1;
        for(jj=0; jj<sched.classesnr;jj++)
        {
            if(sched.devClasses[jj] == null) continue;
            // A class without a row gets the first free one before it is drawn, so newly created
            // classes appear without manual placement.
            if(cl_ypos[jj] == -3636)
            {
                // cerca la prima riga non occupata da un'altra classe
                boolean forbidden = true;
                int ll;
                // Tries rows -1, 0, 1 and so on, and stops at the first row that no other non-null
                // class or the system class holds. The loop update has already advanced ll once
                // more, hence ll-1 below, so the first class gets row -1. If rows -1 through 19
                // are all taken, the loop ends at 20 and the class shares row 19.
                for(ll = -1; forbidden && (ll<MAX_ROWS); ll++)
                {
                    forbidden = false;
                    for(int kk=0; ( (!forbidden) && (kk<sched.classesnr) ); kk++)
                    {
                        if(sched.devClasses[kk] == null) continue;
                        if(cl_ypos[kk] == ll)
                             forbidden = true;
                    }
                    if(sched.devClasses[SYS_CLASS] != null)
                        if(cl_ypos[SYS_CLASS] == ll)
                            forbidden = true;
                }
                cl_ypos[jj] = ll-1;
            }

            yk = cl_ypos[jj];
            // linea di separazione
            gg.setColor(Color.blue);
            // Row baseline is (fin_y-3*Y_disp)*yk/MAX_ROWS+2*Y_disp. In a 768-high window the
            // usable height is 558, so row 0 is at 140, row 5 at 139+140=279, and row -1 at
            // -27+140=113, because int division truncates toward zero.
            gg.drawLine(ini_x - X_disp, (fin_y-3*Y_disp)*yk/MAX_ROWS + (2*Y_disp),
                        fin_x,  (fin_y-3*Y_disp)*yk/MAX_ROWS + (2*Y_disp)
                       );
            // etichetta
            gg.setColor(Color.black);
            gg.drawString(sched.devClasses[jj].className , (ini_x+3),
                          (fin_y-3*Y_disp)*yk/MAX_ROWS + (2*Y_disp) - 6);

            // Events are drawn inside their class's pass, so a class that fails to get a row also
            // hides its events.
            for(int i=0;i<myEventsNr;i++)
            {
                if(myEvents[i] == null) continue;
                if(myEvents[i].whichClass != jj) continue;
                // The Window menu toggles filter by type: Cbmi1 for command markers, Cbmi2 for
                // HACCP icons, Cbmi3 for system icons.
                if(myEvents[i].eventType == 0 && Cbmi1.getState())
                {
                    // disegna il comando personalizzato
                    gg.setColor(sched.decodeColor(myEvents[i].whichColor));
                    if(myEvents[i].whichShape == 0)
                    {
                        // x is span*(hour+min/59)/24 rounded, plus ini_x, and the 10x10 shape is
                        // centred on it. For 6:30 with span 964: 6+30/59=6.508, times 964/24 gives
                        // 261.4, rounded to 261, plus 30 gives 291.
                        gg.fillOval( (int)Math.round( ((fin_x-ini_x-X_disp)*(myEvents[i].hourStart+(myEvents[i].minStart/59.0))/24) + ini_x )-5,
                        (fin_y-3*Y_disp)*yk/MAX_ROWS + (2*Y_disp)-5, 10, 10);
                        gg.setColor(Color.black);
                        gg.drawOval( (int)Math.round( ((fin_x-ini_x-X_disp)*(myEvents[i].hourStart+(myEvents[i].minStart/59.0))/24) + ini_x )-5,
                        (fin_y-3*Y_disp)*yk/MAX_ROWS + (2*Y_disp)-5, 10, 10);
                    }
                    else if(myEvents[i].whichShape == 1)
                    {
                        gg.fillRect( (int)Math.round( ((fin_x-ini_x-X_disp)*(myEvents[i].hourStart+(myEvents[i].minStart/59.0))/24) + ini_x )-5,
                        (fin_y-3*Y_disp)*yk/MAX_ROWS + (2*Y_disp)-5, 10, 10);
                        gg.setColor(Color.black);
                        gg.drawRect( (int)Math.round( ((fin_x-ini_x-X_disp)*(myEvents[i].hourStart+(myEvents[i].minStart/59.0))/24) + ini_x )-5,
                        (fin_y-3*Y_disp)*yk/MAX_ROWS + (2*Y_disp)-5, 10, 10);
                    }
                    else if(myEvents[i].whichShape == 2)
                    {
                        // Triangle pointing up: apex at the event x, 5 above the row line, and
                        // base corners 5 either side, 5 below it.
                        int[] XXX = new int[3];
                        int[] YYY = new int[3];
                        XXX[2] = (int)Math.round( ((fin_x-ini_x-X_disp)*(myEvents[i].hourStart+(myEvents[i].minStart/59.0))/24) + ini_x);
                        XXX[0] = XXX[2] -5;
                        XXX[1] = XXX[2] +5;
                        YYY[2] = (fin_y-3*Y_disp)*yk/MAX_ROWS + (2*Y_disp)-5;
                        YYY[0] = YYY[2] + 10;
                        YYY[1] = YYY[2] + 10;
                        gg.fillPolygon(XXX,YYY,3);
                        gg.setColor(Color.black);
                        gg.drawPolygon(XXX,YYY,3);
                    }
                    else if(myEvents[i].whichShape == 3)
                    {
                        // Line shape: a 2-pixel-wide bar, 10 high, starting 1 left of the event x.
                        gg.fillRect( (int)Math.round( ((fin_x-ini_x-X_disp)*(myEvents[i].hourStart+(myEvents[i].minStart/59.0))/24) + ini_x )-1,
                        (fin_y-3*Y_disp)*yk/MAX_ROWS + (2*Y_disp)-5, 2, 10);
                        gg.setColor(Color.black);
                        gg.drawRect( (int)Math.round( ((fin_x-ini_x-X_disp)*(myEvents[i].hourStart+(myEvents[i].minStart/59.0))/24) + ini_x )-1,
                        (fin_y-3*Y_disp)*yk/MAX_ROWS + (2*Y_disp)-5, 2, 10);
                    }
                    else if(myEvents[i].whichShape == 4)
                    {
                        // Diamond centred on the event point, reaching 5 pixels in each direction.
                        int[] XXX = new int[4];
                        int[] YYY = new int[4];
                        XXX[2] = XXX[0] = (int)Math.round( ((fin_x-ini_x-X_disp)*(myEvents[i].hourStart+(myEvents[i].minStart/59.0))/24) + ini_x);
                        XXX[3] = XXX[2] -5;
                        XXX[1] = XXX[2] +5;
                        YYY[0] = (fin_y-3*Y_disp)*yk/MAX_ROWS + (2*Y_disp)-5;
                        YYY[2] = YYY[0] + 10;
                        YYY[1] = YYY[3] = YYY[0] + 5;
                        gg.fillPolygon(XXX,YYY,4);
                        gg.setColor(Color.black);
                        gg.drawPolygon(XXX,YYY,4);
                    }
                }
                else if(myEvents[i].eventType == 1 && Cbmi2.getState())
                {
                    // HACCP events are drawn as icons centred on the same x/y point that markers
                    // use, picked by delivery mix and indexed by whichColor.
                    xkd = (fin_x-ini_x-X_disp)*(myEvents[i].hourStart+(myEvents[i].minStart/59.0))/24;
                    xk = (int)Math.round(xkd);

                    xk += ini_x;
                    ykk = (fin_y-3*Y_disp)*yk/MAX_ROWS + (2*Y_disp);

                    // Print only, email only and fax only each have their own icon. Every other
                    // mix, including no channel at all, uses the multi icon.
                    if(myEvents[i].has_print && !myEvents[i].has_email
                       && !myEvents[i].has_fax)
                       gg.drawImage(sched.icona_print[myEvents[i].whichColor],
                                 xk-sched.icona_print[myEvents[i].whichColor].getWidth(null)/2,
                                 ykk-sched.icona_print[myEvents[i].whichColor].getHeight(null)/2,
                                 sched.icona_print[myEvents[i].whichColor].getWidth(null),
                                 sched.icona_print[myEvents[i].whichColor].getHeight(null),
                                 null);
                     else if(!myEvents[i].has_print && myEvents[i].has_email
                             && !myEvents[i].has_fax)
                      gg.drawImage(sched.icona_email[myEvents[i].whichColor],
                                 xk-sched.icona_email[myEvents[i].whichColor].getWidth(null)/2,
                                 ykk-sched.icona_email[myEvents[i].whichColor].getHeight(null)/2,
                                 sched.icona_email[myEvents[i].whichColor].getWidth(null),
                                 sched.icona_email[myEvents[i].whichColor].getHeight(null),
                                 null);
                     else if(!myEvents[i].has_print && !myEvents[i].has_email
                             && myEvents[i].has_fax)
                      gg.drawImage(sched.icona_fax[myEvents[i].whichColor],
                                 xk-sched.icona_fax[myEvents[i].whichColor].getWidth(null)/2,
                                 ykk-sched.icona_fax[myEvents[i].whichColor].getHeight(null)/2,
                                 sched.icona_fax[myEvents[i].whichColor].getWidth(null),
                                 sched.icona_fax[myEvents[i].whichColor].getHeight(null),
                                 null);
                    else
                       gg.drawImage(sched.icona_mult[myEvents[i].whichColor],
                                 xk-sched.icona_mult[myEvents[i].whichColor].getWidth(null)/2,
                                 ykk-sched.icona_mult[myEvents[i].whichColor].getHeight(null)/2,
                                 sched.icona_mult[myEvents[i].whichColor].getWidth(null),
                                 sched.icona_mult[myEvents[i].whichColor].getHeight(null),
                                 null);
                }

            } // fine loop eventi
        } // fine loop classi

        // Disegnamo gli eventi del sistema
        // disegna le ordinate e le scritte delle classi

        jj = SYS_CLASS;

        // The system class lies outside the class loop and gets its row through the same free-row
        // search.
        if(sched.devClasses[jj] != null)
        {
            // Classe di sistema
            if(cl_ypos[jj] == -3636)
            {
                // cerca la prima riga non occupata da un'altra classe
                boolean forbidden = true;
                int ll;
                for(ll = -1; forbidden && (ll<MAX_ROWS); ll++)
                {
                    forbidden = false;
                    for(int kk=0; ( (!forbidden) && (kk<sched.classesnr) ); kk++)
                    {
                        if(sched.devClasses[kk] == null) continue;
                        if(cl_ypos[kk] == ll)
                             forbidden = true;
                    }
                    if(sched.devClasses[SYS_CLASS] != null)
                        if(cl_ypos[SYS_CLASS] == ll)
                            forbidden = true;
                }
                cl_ypos[jj] = ll-1;
            }
            yk = cl_ypos[jj];
            gg.setColor(Color.blue);
            gg.drawLine(ini_x - X_disp, (fin_y-3*Y_disp)*yk/MAX_ROWS + (2*Y_disp),
                        fin_x,  (fin_y-3*Y_disp)*yk/MAX_ROWS + (2*Y_disp)
                       );
            // etichetta
            gg.setColor(Color.black);
            gg.drawString(sched.devClasses[jj].className , (ini_x+3),
                          (fin_y-3*Y_disp)*yk/MAX_ROWS + (2*Y_disp) - 6);
            for(int i=0;i<myEventsNr;i++)
            {
                if(myEvents[i] == null) continue;
                if(myEvents[i].eventType != 2 || !Cbmi3.getState()) continue;
                // Each system event drawn is bound to SYS_CLASS, so mouseMoved, which looks rows
                // up through whichClass, finds it on the system row.
                myEvents[i].whichClass = SYS_CLASS;
                xkd = (fin_x-ini_x-X_disp)*(myEvents[i].hourStart+(myEvents[i].minStart/59.0))/24;
                xk = (int)Math.round(xkd);

                xk += ini_x;
                ykk = (fin_y-3*Y_disp)*yk/MAX_ROWS + (2*Y_disp);

                // System icons are indexed by the eventSysColor index stored in whichColor.
                gg.drawImage(sched.icona_sys[myEvents[i].whichColor],
                                 xk-sched.icona_sys[myEvents[i].whichColor].getWidth(null)/2,
                                 ykk-sched.icona_sys[myEvents[i].whichColor].getHeight(null)/2,
                                 sched.icona_sys[myEvents[i].whichColor].getWidth(null),
                                 sched.icona_sys[myEvents[i].whichColor].getHeight(null),
                                 null);
            }

        } // fine operazioni grafiche sulla classe di sistema

        /* Se si sta stampando, scrivi il nome della giornata */
        if(isPrinting)
        {
            gg.setColor(Color.black);
            // The day title sits 10 above the plot but never higher than y 10, so with no top
            // margin it stays on the page.
            gg.drawString("Scheduler Day: " + sched.giornate[sched.giornateCurrent].desc, ini_x+20, Math.max(ini_y-10, 10));

            /* Creiamo la legenda */
            Point p2;
            int kx=0, ky=0;

            // The legend window's current location is saved as the default, so the next legend
            // opens where this one was.
            p2 = legendaWin.getLocation();

            sched.leg_x_def = p2.x;
            sched.leg_y_def = p2.y;
            p2 = null;

            int xp, yp;

            // Falls back to 210 from the right edge, halfway down, when the saved spot is (-1,-1)
            // or off screen.
            if(
                ((sched.leg_x_def == -1) && (sched.leg_y_def == -1)) ||
                (sched.leg_x_def > (sched.screenSize.width - 200)) ||
                (sched.leg_y_def > sched.screenSize.height)
              )
            {
                legendaWin.setLocation(sched.screenSize.width - 200,0);
                xp = fin_x - 210;
                yp = (fin_y-ini_y)/2;
            }
            else
            {
                // Scales the screen position onto the page span. With a page span of 560, a
                // 1280-wide screen and a legend at x 640, xp = (int)(560/2.0) = 280. A saved 0
                // gives float infinity in the divisor and so xp 0.
                xp = (int)((fin_x-ini_x)/((float)sched.screenSize.width/sched.leg_x_def));
                yp = (int)((fin_y-ini_y)/((float)sched.screenSize.height/sched.leg_y_def));
            }
            /* dimensione della legenda */

            int leg_bot_shift = 0;
            int dup;

            // The first pass only counts distinct command/shape/color combinations, to size the
            // grey backing box drawn before the text.
            for(int i=0;i<myEventsNr;i++)
            {
                dup = 0;
                leg_bot_shift = yp+20 + kx*14;

                if(myEvents[i] == null) continue;
                if(myEvents[i].eventType != 0) continue;

                for(int h=0;h<i;h++)
                {
                    if(myEvents[h] == null) continue;
                    if(
                        myEvents[i].whichCmd == myEvents[h].whichCmd &&
                        myEvents[i].whichShape == myEvents[h].whichShape &&
                        myEvents[i].whichColor == myEvents[h].whichColor
                      ) dup = 1;
                }
                if(dup == 0) kx++;
            }
            gg.setColor(Color.lightGray);
            // The box is 200 wide and (rows+1)*14 high, one row taller than the entries.
            gg.fillRect(xp, yp, 200 , (kx+1)*14);

            kx=0;

            for(int i=0;i<myEventsNr;i++)
            {
                dup = 0;
                // Entry n has its text baseline at yp+20+14n, and its marker is drawn from 10
                // pixels higher, as in LegendaWin.
                leg_bot_shift = yp+20 + kx*14;

                if(myEvents[i] == null) continue;
                if(myEvents[i].eventType != 0) continue;

                for(int h=0;h<i;h++)
                {
                    if(myEvents[h] == null) continue;
                    if(
                        myEvents[i].whichCmd == myEvents[h].whichCmd &&
                        myEvents[i].whichShape == myEvents[h].whichShape &&
                        myEvents[i].whichColor == myEvents[h].whichColor
                      ) dup = 1;
                }
                if(dup == 0)
                {
                    gg.setColor(Color.black);
                    if(myEvents[i].whichCmd != -1)
                        gg.drawString(sched.allCommands[myEvents[i].whichCmd].desc,xp+25,leg_bot_shift);
                    else
                        gg.drawString("<Undefined Command>",xp+25,leg_bot_shift);
                    gg.setColor(sched.decodeColor(myEvents[i].whichColor));
                    leg_bot_shift -= 10;
                    if(myEvents[i].whichShape == 0)
                    {
                        gg.fillOval(xp+10, leg_bot_shift, 10 , 10);
                        gg.setColor(Color.black);
                        gg.drawOval(xp+10, leg_bot_shift, 10 , 10);
                    }
                    else if(myEvents[i].whichShape == 1)
                    {
                        gg.fillRect(xp+10, leg_bot_shift, 10 , 10);
                        gg.setColor(Color.black);
                        gg.drawRect(xp+10, leg_bot_shift, 10 , 10);
                    }
                    else if(myEvents[i].whichShape == 2)
                    {
                        int[] XXX = new int[3];
                        int[] YYY = new int[3];
                        XXX[2] = xp + 15;
                        XXX[0] = XXX[2] - 5;
                        XXX[1] = XXX[2] + 5;
                        YYY[2] = leg_bot_shift;
                        YYY[0] = YYY[2] + 10;
                        YYY[1] = YYY[2] + 10;
                        gg.fillPolygon(XXX,YYY,3);
                        gg.setColor(Color.black);
                        gg.drawPolygon(XXX,YYY,3);
                    }
                    else if(myEvents[i].whichShape == 3)
                    {
                        gg.fillRect(xp+15, leg_bot_shift, 2, 10);
                        gg.setColor(Color.black);
                        gg.drawRect(xp+15, leg_bot_shift, 2, 10);
                    }
                    else if(myEvents[i].whichShape == 4)
                    {
                        int[] XXX = new int[4];
                        int[] YYY = new int[4];
                        XXX[2] = XXX[0] = xp+15;
                        XXX[3] = XXX[2] -5;
                        XXX[1] = XXX[2] +5;
                        YYY[0] = leg_bot_shift;
                        YYY[2] = YYY[0] + 10;
                        YYY[1] = YYY[3] = YYY[0] + 5;
                        gg.fillPolygon(XXX,YYY,4);
                        gg.setColor(Color.black);
                        gg.drawPolygon(XXX,YYY,4);
                    }
                    kx++;
                }
            }
        }
        // A single drawImage copies the finished frame, so the window never shows a half-drawn
        // chart.
        g.drawImage(buffer, 0, 0, this);
    }



        /**
         * Most commands are compared with ==, which matches because every command string used here
         * is set from a literal and literals are interned. The numbered EX- and GIO- commands use
         * startsWith and carry an index after the prefix.
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getActionCommand().startsWith("EX-")) {
                // The suffix is the myEvents index put on the info popup item by mouseClicked.
                eventOnOper = Integer.parseInt(e.getActionCommand().substring(3));
                opermenu.show(this, currx, curry);
                return;
            }

            if (e.getActionCommand().startsWith("GIO-")) {
                int chosen = Integer.parseInt(e.getActionCommand().substring(4));
                // The current working list is first copied into the current day, so edits are not
                // lost when the switch replaces myEvents.
                giornate[giornateCurrent] = new Giornata(giornate[giornateCurrent].desc, myEvents, myEventsNr, encodeColor(giornate[giornateCurrent].myColor), giornate[giornateCurrent].isYearly);
                giornateCurrent = chosen;
                // The chosen day's Event objects are taken by reference, not copied. Changes to an
                // event's fields, such as a drag, reach the stored day at once, while replaced or
                // nulled slots only reach it at the next GIO- copy.
                for (int i = 0; i < MAX_EVENTS; i++) {
                    myEvents[i] = giornate[giornateCurrent].myEvents[i];
                }
                myEventsNr = giornate[giornateCurrent].myEventsNr;
                myTitle = giornate[giornateCurrent].desc;
                setTitle("Day: " + myTitle);
                repaint();
                if (legendaWin != null && legendaWin.isVisible()) {
                    legendaWin.calc();
                    legendaWin.repaint();
                }
                return;
            }

            if (e.getActionCommand() == "exitAll") {
                // Goes through windowClosing, so Exit gets the same unsaved-changes prompt as
                // closing the window.
                this.windowClosing(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
                return;
            }

            if (e.getActionCommand() == "justExit") {
                // Hides the main area, the legend and any warning, then sends the browser to
                // /closew.html on the applet's host. Any failure of that navigation is ignored.
                dispAreas[0].setVisible(false);
                if (legendaWin != null) {
                    legendaWin.setVisible(false);
                    legendaWin = null;
                }
                if (warnDialog != null) {
                    warnDialog.setVisible(false);
                    warnDialog = null;
                }
                try {
                    getAppletContext().showDocument
                        (new URL("http://" + getCodeBase().getHost() + "/closew.html"));
                } catch (Exception anError) {}
                return;
            }

            if (e.getActionCommand() == "loadAll") {
                loadAll();
                return;
            }
            if (e.getActionCommand() == "saveAll") {
                // Copies the current day into giornate first, so the save includes the area's
                // unsaved working list.
                actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "GIO-" + giornateCurrent));
                saveAll();
                return;
            }

            if (e.getActionCommand() == "newClass") {
                // The filter is reset to ---, so the class dialog opens listing only devices whose
                // typology is literally ---. The event is then fired into the applet's
                // itemStateChanged to build the dialog.
                deviceType.select(0);
                windowName.setText("");
                calledFromWhich = myIndex;
                addAlsoEvent = false;
                schedRef.itemStateChanged(new ItemEvent(deviceType, ItemEvent.ITEM_STATE_CHANGED, deviceType, ItemEvent.SELECTED));
                return;
            }

            if (e.getActionCommand() == "logOpen") {
                logWindow.setVisible(true);
                return;
            }

            if (e.getActionCommand() == "calOpen") {
                // The calendar's legend is recalculated before the calendar is shown, centred at
                // 310x400.
                calendario.legendaWin.recalc();
                calendario.setBounds(screenSize.width / 2 - 155, screenSize.height / 2 - 200, 310, 400);
                calendario.setVisible(true);
                return;
            }

            if (e.getActionCommand() == "newGiorno") {
                // Reuses the same dialog as modGiorno. The name field keeps its last text, and the
                // yearly box is enabled only when creating.
                doingNew = true;
                createbutton.setLabel("Create");
                newDayYearly.setEnabled(true);
                newDayDialog.setVisible(true);
                return;
            }

            if (e.getActionCommand() == "modGiorno") {
                doingNew = false;
                createbutton.setLabel("Modify");
                // The dialog is pre-filled from the current day. The yearly flag is shown but
                // locked.
                newDayName.setText(giornate[giornateCurrent].desc);
                newDayColor.select(encodeColor(giornate[giornateCurrent].myColor));
                if (giornate[giornateCurrent].isYearly) {
                    newDayYearly.setState(true);
                } else {
                    newDayYearly.setState(false);
                }
                newDayYearly.setEnabled(false);
                newDayDialog.setVisible(true);
                return;
            }

            if (e.getActionCommand() == "newGOK") {
                if (doingNew) {
                    // The current day is stored first, because a new day starts as a copy of the
                    // events currently shown.
                    giornate[giornateCurrent] = new Giornata(giornate[giornateCurrent].desc, myEvents, myEventsNr, encodeColor(giornate[giornateCurrent].myColor), giornate[giornateCurrent].isYearly);
                    giornateNr++;
                    giornate[giornateNr] = new Giornata(newDayName.getText(), myEvents, myEventsNr, newDayColor.getSelectedIndex(), newDayYearly.getState());
                    calendario.legendaWin.recalc();
                    calendario.legendaWin.repaint();
                    MenuItem nuovoGiorno = new MenuItem(newDayName.getText());
                    nuovoGiorno.setActionCommand("GIO-" + giornateNr);
                    nuovoGiorno.addActionListener(this);
                    giornateCurrent = giornateNr;
                    // Menu position is the number of non-null days below the new index. With days
                    // 0 and 1 present, day 2 deleted and the new day at index 3, the item goes in
                    // at position 2.
                    int pos = 0;
                    for (int i = 0; i < giornateCurrent; i++) {
                        if (giornate[i] != null) pos++;
                    }
                    daysMenu.insert(nuovoGiorno, pos);
                    myTitle = giornate[giornateCurrent].desc;
                    setTitle("Day: " + myTitle);
                } else {
                    giornate[giornateCurrent].desc = newDayName.getText();
                    giornate[giornateCurrent].myColor = decodeColor(newDayColor.getSelectedIndex());
                    giornate[giornateCurrent].isYearly = newDayYearly.getState();
                    myTitle = giornate[giornateCurrent].desc;
                    setTitle("Day: " + myTitle);
                    MenuItem nuovoGiorno = new MenuItem(newDayName.getText());
                    nuovoGiorno.setActionCommand("GIO-" + giornateCurrent);
                    nuovoGiorno.addActionListener(this);
                    int pos = 0;
                    for (int i = 0; i < giornateCurrent; i++) {
                        if (giornate[i] != null) pos++;
                    }
                    // Renaming replaces the menu item at the same position with one carrying the
                    // new label.
                    daysMenu.remove(pos);
                    daysMenu.insert(nuovoGiorno, pos);
                    calendario.legendaWin.recalc();
                    calendario.legendaWin.repaint();
                }
                newDayDialog.setVisible(false);
                //Adesso è stato modificato il database
                has_changed = true;
                return;
            }

            if (e.getActionCommand() == "newGCANC") {
                newDayDialog.setVisible(false);
                return;
            }

            if (e.getActionCommand() == "delDay") {
                // Day 0 is the default definition and is never deleted; only a warning is shown.
                if (giornateCurrent == 0) {
                    warnDialog = new Dialog(this, "Warning", true);
                    warnDialog.setBackground(blu_scuro);
                    warnDialog.setForeground(Color.black);
                    warnDialog.setLayout(new GridLayout(0, 1));
                    warnDialog.add(new Label("Default Day Definition cannot be Deleted", Label.CENTER));
                    Panel pp = new Panel();
                    Button ab = new Button("Cancel");
                    ab.setForeground(Color.black);
                    ab.setBackground(blu_scuro);
                    ab.setActionCommand("CANCdelDay");
                    ab.addActionListener(this);
                    pp.add(ab);
                    warnDialog.add(pp);
                    warnDialog.setBounds(screenSize.width / 2 - 200, screenSize.height / 2 - 55, 400, 110);
                    warnDialog.setVisible(true);
                } else {
                    warnDialog = new Dialog(this, "Warning", true);
                    warnDialog.setBackground(blu_scuro);
                    warnDialog.setForeground(Color.black);
                    warnDialog.setLayout(new GridLayout(0, 1));
                    warnDialog.add(new Label("All the Data of " + giornate[giornateCurrent].desc + " will be Deleted", Label.CENTER));
                    warnDialog.add(new Label("Are you sure?", Label.CENTER));
                    Panel pp = new Panel();
                    Button ab = new Button("Delete");
                    ab.setForeground(Color.black);
                    ab.setBackground(blu_scuro);
                    ab.setActionCommand("oKdelDay");
                    ab.addActionListener(this);
                    pp.add(ab);
                    ab = new Button("Cancel");
                    ab.setForeground(Color.black);
                    ab.setBackground(blu_scuro);
                    ab.setActionCommand("CANCdelDay");
                    ab.addActionListener(this);
                    pp.add(ab);
                    warnDialog.add(pp);
                    warnDialog.setBounds(screenSize.width / 2 - 200, screenSize.height / 2 - 70, 400, 140);
                    warnDialog.setVisible(true);
                }
                return;
            }

            if (e.getActionCommand() == "oKdelDay") {
                warnDialog.setVisible(false);

                // Each of the seven periodics entries pointing at the deleted day is pointed at
                // day 0 instead.
                for (int in = 0; in < 7; in++) {
                    if (calendario.periodics[in].dayRef == giornateCurrent) {
                        calendario.periodics[in].dayRef = 0;
                    }
                }

                // Single-date calendar entries that reference the deleted day are removed
                // outright.
                if (!calendario.nonperiodics.isEmpty()) {
                    String key;
                    Enumeration e_ = calendario.nonperiodics.keys();
                    while (e_.hasMoreElements()) {
                        key = (String) e_.nextElement();
                        if (((CalDay) calendario.nonperiodics.get(key)).dayRef == giornateCurrent) {
                            calendario.nonperiodics.remove(key);
                        }
                    }
                }
                calendario.init_month();
                calendario.legendaWin.recalc();
                if (calendario.isVisible()) {
                    calendario.legendaWin.repaint();
                    calendario.repaint();
                }

                // The menu position is computed before the slot is nulled, while the deleted day
                // still counts.
                int pos = 0;
                for (int i = 0; i < giornateCurrent; i++) {
                    if (giornate[i] != null) pos++;
                }
                daysMenu.remove(pos);
                // The slot is nulled but giornateNr is kept, so other day indices and their GIO-
                // commands stay valid.
                giornate[giornateCurrent] = null;
                giornateCurrent = 0;
                // The area falls back to day 0, taking its events by reference as a GIO- switch
                // does.
                for (int i = 0; i < MAX_EVENTS; i++) {
                    myEvents[i] = giornate[giornateCurrent].myEvents[i];
                }
                myEventsNr = giornate[giornateCurrent].myEventsNr;
                myTitle = giornate[giornateCurrent].desc;
                setTitle("Day: " + myTitle);
                repaint();
                legendaWin.calc();
                legendaWin.repaint();
                has_changed = true;
                return;
            }

            if (e.getActionCommand() == "exportAll") {
                // The current day is copied back first, so the export reflects unsaved edits.
                actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "GIO-" + giornateCurrent));
                // The save dialog blocks until it is closed, and getFile returns null when it is
                // cancelled.
                dnlDialog.show();

                String fname = dnlDialog.getFile();
                String dirname = dnlDialog.getDirectory();
                if (fname == null || fname == "") return;
                try {
                    FileWriter exp_file = new FileWriter(dirname + fname);
                    int counter = 0;
                    int i = 0;
                    int min_ypos = 0;
                    int cor_index = 0;
                    int[] correct_ypos = new int[MAX_CLASSES];
                    int[] eventsFlags = new int[MAX_EVENTS];
                    // Writes a text report day by day: a header, then each class in row order,
                    // then system events, then a closing | line.
                    for (i = 0; i <= giornateNr; i++) {
                        if (giornate[i] != null) {
                            exp_file.write("|---------------------" + line_separator);
                            exp_file.write("| " + giornate[i].desc + line_separator);
                            exp_file.write("|---------------------" + line_separator);

                            // 3636 marca le classi senza posizione o gia' esportate
                            for (int k = 0; k < classesnr; k++) {
                                // Row order is taken from dispAreas[0].cl_ypos for every day.
                                // Classes without a row, including deleted ones whose row
                                // delClassOk reset, become 3636, the marker for done or excluded.
                                correct_ypos[k] = dispAreas[0].cl_ypos[k];
                                if (correct_ypos[k] == -3636) {
                                    correct_ypos[k] = 3636;
                                }
                            }

                            min_ypos = 0;
                            int main_index = -1;
                            for (int cls_indx = 0; cls_indx < classesnr; cls_indx++) {
                                int start_y = 0;

                                //Ricerca prossima classe da visualizzare
                                for (int j = 0; j < classesnr; j++) {
                                    // Picks the class not yet written that has the smallest row.
                                    // Once min_ypos is marked 3636, any remaining valid row is
                                    // smaller, so the scan moves on.
                                    if (correct_ypos[j] != 3636 && correct_ypos[j] < correct_ypos[min_ypos]) {
                                        min_ypos = j;
                                    }
                                }

                                // When every class is done, the scan leaves min_ypos at the class
                                // just written, which equals main_index, so no class is written
                                // twice.
                                if (min_ypos != main_index) {
                                    int c_class = min_ypos;
                                    main_index = min_ypos;
                                    correct_ypos[min_ypos] = 3636;

                                    exp_file.write("|  Class name: " + devClasses[c_class].className + line_separator);
                                    if (c_class != SYS_CLASS) {
                                        exp_file.write("|    ADR in class: ");
                                        // Device addresses (uid) are listed with - between them,
                                        // for example 1 - 4 - 12.
                                        for (int ddd = 0; ddd < devClasses[c_class].dispNr; ddd++) {
                                            int adress = devData[devClasses[c_class].dispositivi[ddd]].uid;
                                            exp_file.write(adress + "");
                                            if (ddd < devClasses[c_class].dispNr - 1) exp_file.write(" - ");
                                        }
                                        exp_file.write(line_separator);
                                    }

                                    for (int k = 0; k < MAX_EVENTS; k++) eventsFlags[k] = 0;
                                    // Command events (type 0) are written before printing events
                                    // (type 1). System events follow in their own section.
                                    for (int myEventTypes = 0; myEventTypes < 2; myEventTypes++) {
                                        int current_i = -1;
                                        int temp_k = -1;
                                        // Each pass picks the earliest unwritten event of this
                                        // class and type. Because of <=, a tie goes to the later
                                        // index.
                                        for (int k = 0; k < giornate[i].myEventsNr; k++) {
                                            // Event Type ordination
                                            for (int j = 0; j < giornate[i].myEventsNr; j++)
                                                if (eventsFlags[j] == 0 && giornate[i].myEvents[j] != null && giornate[i].myEvents[j].eventType == myEventTypes && giornate[i].myEvents[j].whichClass == c_class)
                                                    if (current_i == -1 || (giornate[i].myEvents[j].hourStart * 60 + giornate[i].myEvents[j].minStart <= giornate[i].myEvents[current_i].hourStart * 60 + giornate[i].myEvents[current_i].minStart))
                                                        current_i = j;
                                            if (current_i != -1) {
                                                eventsFlags[current_i]++;
                                                if (giornate[i].myEvents[current_i].eventType == 0) {
                                                    // A command line reads "Event n : desc - hh:mm",
                                                    // with the hours and minutes padded to two digits.
                                                    exp_file.write("|        Event " + start_y++ + " : ");
                                                    exp_file.write((giornate[i].myEvents[current_i].whichCmd != -1 ? allCommands[giornate[i].myEvents[current_i].whichCmd].desc : "<Undefined Command>") + " - ");
                                                } else if (giornate[i].myEvents[current_i].eventType == 1) {
                                                    // Printing events are all stored with command 0, so
                                                    // every printing event of a class is merged onto one
                                                    // line. The printout name is written only when
                                                    // longer than one character, and the time follows it
                                                    // with no separator.
                                                    exp_file.write("|        Print Event " + start_y++ + " : ");
                                                    if (giornate[i].myEvents[current_i].printoutName.length() > 1) {
                                                        exp_file.write(giornate[i].myEvents[current_i].printoutName);
                                                    }
                                                } else if (giornate[i].myEvents[current_i].eventType == 2) {
                                                    exp_file.write("|        System Event " + start_y++ + " : ");
                                                }
                                                if (giornate[i].myEvents[current_i].hourStart < 10) exp_file.write("0");
                                                exp_file.write(giornate[i].myEvents[current_i].hourStart + ":");
                                                if (giornate[i].myEvents[current_i].minStart < 10) exp_file.write("0");
                                                exp_file.write(giornate[i].myEvents[current_i].minStart + "");

                                                //Stampo tutti gli orari successivi dello stesso evento
                                                int actual_j = -1;
                                                temp_k = -1;
                                                // Appends every other unwritten event with the same
                                                // class, type and command in time order, each as " -
                                                // hh:mm". Defrost at 06:00 and 18:30 becomes "Event
                                                // 0 : Defrost - 06:00 - 18:30".
                                                for (int n = 0; n < giornate[i].myEventsNr; n++) {
                                                    for (int j = 0; j < giornate[i].myEventsNr; j++)
                                                        if (eventsFlags[j] == 0 && giornate[i].myEvents[j] != null && giornate[i].myEvents[j].whichClass == c_class &&
                                                            giornate[i].myEvents[j].whichCmd == giornate[i].myEvents[current_i].whichCmd &&
                                                            giornate[i].myEvents[j].eventType == giornate[i].myEvents[current_i].eventType)
                                                            if (actual_j == -1 || (giornate[i].myEvents[j].hourStart * 60 + giornate[i].myEvents[j].minStart <= giornate[i].myEvents[actual_j].hourStart * 60 + giornate[i].myEvents[actual_j].minStart))
                                                                actual_j = j;
                                                    if (actual_j != -1 && temp_k != actual_j) {
                                                        eventsFlags[actual_j]++;
                                                        temp_k = actual_j;
                                                        exp_file.write(" - ");
                                                        if (giornate[i].myEvents[actual_j].hourStart < 10) exp_file.write("0");
                                                        exp_file.write(giornate[i].myEvents[actual_j].hourStart + ":");
                                                        if (giornate[i].myEvents[actual_j].minStart < 10) exp_file.write("0");
                                                        exp_file.write(giornate[i].myEvents[actual_j].minStart + "");
                                                    }
                                                    // Ridefinisco variabili
                                                    actual_j = -1;
                                                }

                                                exp_file.write(line_separator);
                                            }
                                            // Ridefinisco variabili
                                            current_i = -1;
                                        }
                                    }
                                }
                            }

                            // Classe "di Sistema"
                            int c_class = SYS_CLASS;
                            // The system section uses the same earliest-first and merge steps for
                            // type 2 events bound to SYS_CLASS.
                            int start_y = 0;
                            // The class header is written only when the system class exists, while
                            // its events are searched in either case.
                            if (devClasses[c_class] != null) exp_file.write("|  Class name:" + devClasses[c_class].className + line_separator);

                            for (int k = 0; k < MAX_EVENTS; k++) eventsFlags[k] = 0;
                            int myEventTypes = 2;
                            int current_i = -1;
                            int temp_k = -1;
                            for (int k = 0; k < giornate[i].myEventsNr; k++) {
                                // Event Type ordination
                                for (int j = 0; j < giornate[i].myEventsNr; j++) {
                                    if (eventsFlags[j] == 0 && giornate[i].myEvents[j] != null && giornate[i].myEvents[j].eventType == myEventTypes && giornate[i].myEvents[j].whichClass == c_class) {
                                        if (current_i == -1 || (giornate[i].myEvents[j].hourStart * 60 + giornate[i].myEvents[j].minStart <= giornate[i].myEvents[current_i].hourStart * 60 + giornate[i].myEvents[current_i].minStart)) {
                                            current_i = j;
                                        }
                                    }
                                }
                                if (current_i != -1) {
                                    eventsFlags[current_i]++;
                                    exp_file.write("|        System Event " + start_y++ + " : ");
                                    if (giornate[i].myEvents[current_i].hourStart < 10) exp_file.write("0");
                                    exp_file.write(giornate[i].myEvents[current_i].hourStart + ":");
                                    if (giornate[i].myEvents[current_i].minStart < 10) exp_file.write("0");
                                    exp_file.write(giornate[i].myEvents[current_i].minStart + "");
                                    //Stampo tutti gli orari successivi dello stesso evento
                                    int actual_j = -1;
                                    temp_k = -1;
                                    for (int n = 0; n < giornate[i].myEventsNr; n++) {
                                        for (int j = 0; j < giornate[i].myEventsNr; j++) {
                                            if (eventsFlags[j] == 0 && giornate[i].myEvents[j] != null && giornate[i].myEvents[j].whichClass == c_class &&
                                                giornate[i].myEvents[j].whichCmd == giornate[i].myEvents[current_i].whichCmd &&
                                                giornate[i].myEvents[j].eventType == giornate[i].myEvents[current_i].eventType) {
                                                if (actual_j == -1 || (giornate[i].myEvents[j].hourStart * 60 + giornate[i].myEvents[j].minStart <= giornate[i].myEvents[actual_j].hourStart * 60 + giornate[i].myEvents[actual_j].minStart))
                                                    actual_j = j;
                                            }
                                        }
                                        if (actual_j != -1 && temp_k != actual_j) {
                                            eventsFlags[actual_j]++;
                                            temp_k = actual_j;
                                            exp_file.write(" - ");
                                            if (giornate[i].myEvents[actual_j].hourStart < 10) exp_file.write("0");
                                            exp_file.write(giornate[i].myEvents[actual_j].hourStart + ":");
                                            if (giornate[i].myEvents[actual_j].minStart < 10) exp_file.write("0");
                                            exp_file.write(giornate[i].myEvents[actual_j].minStart + "");
                                        }
                                        actual_j = -1;
                                    }
                                    exp_file.write(line_separator);
                                }
                                current_i = -1;
                            }
                            exp_file.write("|" + line_separator);
                        }
                    }
                    exp_file.close();
                } catch (Exception e_) {
                    // Any write or lookup failure ends the whole export with this message, and the
                    // file may be left partly written.
                    System.err.println("Cannot write to file:" + e_);
                }
                return;
            }

            if (e.getActionCommand() == "printAll") {
                try {
                    PrintJob pjob;
                    // Cancelling the print dialog makes getPrintJob return null, so the next call
                    // throws and the catch ends the print quietly.
                    pjob = Toolkit.getDefaultToolkit().getPrintJob(this, giornate[giornateCurrent].desc, null);
                    Graphics pg = pjob.getGraphics();
                    printer_pd = pjob.getPageDimension();

                    isPrinting = true;
                    printing_x = printer_pd.width;
                    printing_y = printer_pd.height;
                    // The buffer is dropped so update builds one at page size, with isPrinting
                    // set.
                    gg = null;
                    buffer = null;
                    update(pg);

                    pg.dispose();
                    pjob.end();
                } catch (java.lang.Exception anException) {
                }
                // Dropped again after the job, so the next screen paint builds a window-sized
                // buffer.
                isPrinting = false;

                gg = null;
                buffer = null;
                return;
            }

            if (e.getActionCommand() == "addReceivers") {
                if (rcvDialog != null) {
                    rcvDialog.setVisible(false);
                }
                // Owned by the event dialog and modal. The receivers' own checkboxes are placed
                // here, and a component added to a new container leaves its old one.
                rcvDialog = new Dialog(eventDialog, "Receivers Definition", true);
                rcvDialog.setBackground(blu_scuro);
                rcvDialog.setForeground(Color.black);
                rcvDialog.setLayout(new GridBagLayout());
                GridBagConstraints re_a_gb = new GridBagConstraints();
                re_a_gb.gridx = 0;
                re_a_gb.weighty = 0.0;
                re_a_gb.gridy = 0;
                re_a_gb.gridwidth = 1;
                re_a_gb.gridheight = 1;
                re_a_gb.fill = GridBagConstraints.HORIZONTAL;
                re_a_gb.anchor = GridBagConstraints.NORTH;
                re_a_gb.weightx = 1.0;
                rcvDialog.add(new Label("Receiver"), re_a_gb);
                re_a_gb.weightx = 0.0;
                re_a_gb.gridx = 1;
                rcvDialog.add(new Label("FAX"), re_a_gb);
                re_a_gb.gridx = 2;
                rcvDialog.add(new Label("Email"), re_a_gb);
                for (int i = 0; i < destinatari_nr; i++) {
                    re_a_gb.gridy++;
                    re_a_gb.gridx = 0;
                    rcvDialog.add(new Label(destinatari[i].name), re_a_gb);
                    re_a_gb.gridx++;

                    // A checkbox cell is left empty when the receiver lacks that channel.
                    if (destinatari[i].has_fax == 1) {
                        rcvDialog.add(destinatari[i].fax_cb, re_a_gb);
                    }
                    re_a_gb.gridx++;

                    if (destinatari[i].has_email == 1) {
                        rcvDialog.add(destinatari[i].email_cb, re_a_gb);
                    }
                }
                re_a_gb.gridy++;
                re_a_gb.gridx = 0;
                re_a_gb.gridwidth = 3;
                Panel pg = new Panel();
                Button okbutton = new Button("Ok");
                okbutton.setActionCommand("okrecv");
                okbutton.addActionListener(this);
                pg.add(okbutton);
                Button closebutton = new Button("Cancel");
                closebutton.setActionCommand("cancrecv");
                closebutton.addActionListener(this);
                pg.add(closebutton);
                rcvDialog.add(pg, re_a_gb);

                // Checkboxes are seeded from fax_dests and email_dests, so Cancel leaves the
                // event's current choice untouched.
                for (int i = 0; i < destinatari_nr; i++) {
                    destinatari[i].fax_cb.setState(fax_dests[i]);
                    destinatari[i].email_cb.setState(email_dests[i]);
                }
                rcvDialog.setResizable(false);
                // 35 pixels per receiver: three receivers give a 260x175 dialog.
                rcvDialog.setBounds(screenSize.width / 2 - 130, screenSize.height / 2 - 35 - destinatari_nr * 35, 260, 70 + destinatari_nr * 35);
                rcvDialog.setVisible(true);
                return;
            }

            if (e.getActionCommand() == "okrecv") {
                rcvDialog.setVisible(false);
                for (int i = 0; i < destinatari_nr; i++) {
                    // Ok copies the checkbox states into the parallel arrays, which
                    // okPrintingEvent turns into uid lists.
                    fax_dests[i] = destinatari[i].fax_cb.getState();
                    email_dests[i] = destinatari[i].email_cb.getState();
                }
                return;
            }
            if (e.getActionCommand() == "cancrecv") {
                rcvDialog.setVisible(false);
                return;
            }
            if (e.getActionCommand() == "CANCdelDay") {
                warnDialog.setVisible(false);
                return;
            }
            if (e.getActionCommand() == "editClass") {
                classesListWin.setVisible(true);
                return;
            }

            if (e.getActionCommand() == "addPrintingEvent") {
                Panel p = new Panel();
                // The applet-wide eventType switches itemStateChanged into rebuild mode for this
                // dialog.
                eventType = 1;
                int whichIndex = 0;
                int wCls = 0;

                if (eventDialog != null) {
                    eventDialog.setVisible(false);
                }
                eventDialog = new Dialog(this, "Event definition", false);
                eventDialog.setBackground(blu_scuro);
                eventDialog.setForeground(Color.black);

                // Rimuovo tutti i receiver
                for (int i = 0; i < destinatari_nr; i++) {
                    // A new printing dialog starts with no receivers. The modify branch below
                    // re-marks the saved ones.
                    fax_dests[i] = false;
                    email_dests[i] = false;
                }

                if (eventClass != null) {
                    // Maps the previous dialog's choice index to a devClasses index, skipping
                    // nulls. With devClasses [A, null, B] and choice 2 (B), the walk passes slots
                    // 0, 1 and 2, so wCls becomes 3 and then 2 after the decrement. Choice 0 (---)
                    // gives -1.
                    whichIndex = eventClass.getSelectedIndex();
                    wCls = 0;
                    int tmpI = 0;
                    for (int j = 0; tmpI <= whichIndex - 1 && j < classesnr; j++) {
                        wCls++;
                        if (devClasses[j] != null) {
                            tmpI++;
                        }
                    }
                    wCls--;
                }

                if (modifyEvent) {
                    // When modifying, the class comes from the event and its choice index is
                    // rebuilt as the count of non-null classes before it, plus one.
                    wCls = myEvents[eventOnOper].whichClass;
                    int tmpI = 0;
                    for (int j = 0; j < myEvents[eventOnOper].whichClass && j < classesnr; j++) {
                        if (devClasses[j] != null) {
                            tmpI++;
                        }
                    }
                    whichIndex = tmpI + 1;
                }

                if (addAlsoEvent) {
                    // A class just created through Add is the last slot, and its classesList
                    // position plus one is its choice index.
                    whichIndex = editingWhichIndex + 1;
                    wCls = classesnr - 1;
                }

                // The template handler applies Fast Selection to this class.
                lastClass = wCls;
                eventClass = new Choice();
                // Choice index 0 is a placeholder, so index k>0 is the k-th non-null class.
                eventClass.add("---            ");
                for (int i = 0; i < classesnr; i++) {
                    if (devClasses[i] != null) {
                        eventClass.add(devClasses[i].className);
                    }
                }
                // Picking a class fires itemStateChanged, which rebuilds this whole dialog. The
                // new index is read back from this eventClass at the top of the next call.
                eventClass.addItemListener(this);
                p.setLayout(new GridLayout(0, 2));
                eventClass.setForeground(Color.black);
                p.add(new Label("Class:"));
                p.add(eventClass);

                GridBagConstraints eve_a_gb = new GridBagConstraints();
                eventDialog.setLayout(new GridBagLayout());
                eve_a_gb.gridx = 0;
                eve_a_gb.gridy = 0;
                eve_a_gb.gridwidth = 1;
                eve_a_gb.gridheight = 1;
                eve_a_gb.fill = GridBagConstraints.HORIZONTAL;
                eve_a_gb.anchor = GridBagConstraints.NORTH;
                eve_a_gb.weightx = 0.0;
                eve_a_gb.weighty = 0.0;
                eventDialog.add(p, eve_a_gb);

                //Pannello class scrollable
                ScrollPane sp_class = new ScrollPane();
                printPanel = new Panel();
                printPanel.setLayout(new GridBagLayout());
                sp_class.add(printPanel);
                sp_class.setSize(600, 380);

                int h_idx = 0;
                // Only analog label checkboxes are placed, under a bold heading for each device.
                if (whichIndex > 0) {
                    eventClass.select(whichIndex);
                    // Every checkbox of the class is cleared first. A new event starts blank, and
                    // the modify branch ticks the saved ones.
                    devClasses[wCls].resetPrint();
                    for (int i = 0; i < devClasses[wCls].dispNr; i++) {
                        eve_a_gb.gridx = 0;
                        eve_a_gb.weighty = 0.0;
                        eve_a_gb.gridy = h_idx++;
                        eve_a_gb.gridwidth = 4;
                        eve_a_gb.gridheight = 1;
                        eve_a_gb.fill = GridBagConstraints.HORIZONTAL;
                        eve_a_gb.anchor = GridBagConstraints.CENTER;
                        eve_a_gb.weightx = 1.0;
                        Label pl = new Label(devData[devClasses[wCls].dispositivi[i]].nomeDisp_orig, Label.CENTER);
                        pl.setFont(arial_bold_font);
                        printPanel.add(pl, eve_a_gb);
                        for (int j = 0; j < devData[devClasses[wCls].dispositivi[i]].analNR; j++) {
                            // Four checkboxes per row: j%4 picks the column, and a new row starts
                            // when j%4 is 0. Six labels fill one row of four and one of two.
                            eve_a_gb.gridx = j % 4;
                            eve_a_gb.weighty = 0.0;
                            if (j % 4 == 0) {
                                eve_a_gb.gridy = h_idx++;
                            }
                            eve_a_gb.gridwidth = 1;
                            eve_a_gb.gridheight = 1;
                            eve_a_gb.fill = GridBagConstraints.HORIZONTAL;
                            eve_a_gb.anchor = GridBagConstraints.CENTER;
                            eve_a_gb.weightx = 1.0;
                            printPanel.add(devData[devClasses[wCls].dispositivi[i]].labels_orig[j], eve_a_gb);
                        }
                    }
                }
                eve_a_gb.gridx = 0;
                eve_a_gb.gridy = h_idx++;
                eve_a_gb.gridwidth = 1;
                eve_a_gb.gridheight = 1;
                eve_a_gb.fill = GridBagConstraints.BOTH;
                eve_a_gb.anchor = GridBagConstraints.CENTER;
                eve_a_gb.weightx = 0.0;
                eve_a_gb.weighty = 1.0;
                // A stretch-only filler with weighty 1 pushes the checkboxes to the top of the
                // scroll pane.
                printPanel.add(new Panel(), eve_a_gb);

                eve_a_gb.gridx = 0;
                eve_a_gb.gridy = 1;
                eve_a_gb.gridwidth = 1;
                eve_a_gb.gridheight = 1;
                eve_a_gb.fill = GridBagConstraints.HORIZONTAL;
                eve_a_gb.anchor = GridBagConstraints.CENTER;
                eve_a_gb.weightx = 0.0;
                eve_a_gb.weighty = 1.0;
                eventDialog.add(sp_class, eve_a_gb);

                //Template Manage
                Panel panelTmp = new Panel();
                panelTmp.setLayout(new GridLayout(0, 2));
                panelTmp.add(new Label("Fast Selection:"));
                panelTmp.add(template_choice);
                // The template choice is shared, so it is reset to --- on every build; otherwise
                // its last pick would stay shown.
                template_choice.select(0); //Reset
                eve_a_gb.gridx = 0;
                eve_a_gb.gridy = 2;
                eve_a_gb.gridwidth = 1;
                eve_a_gb.gridheight = 1;
                eve_a_gb.fill = GridBagConstraints.HORIZONTAL;
                eve_a_gb.anchor = GridBagConstraints.NORTH;
                eve_a_gb.weightx = 0.0;
                eve_a_gb.weighty = 0.0;
                eventDialog.add(panelTmp, eve_a_gb);

                p = new Panel();
                p.setLayout(new GridLayout(0, 2));

                eventHour = new TextField(2);
                eventHour.setForeground(Color.black);
                eventHour.addTextListener(this);
                eventMin = new TextField(2);
                eventMin.setForeground(Color.black);
                eventMin.addTextListener(this);
                p.add(new Label("Activation Time (hh:mm):"));
                Panel k = new Panel();
                k.add(eventHour);
                k.add(eventMin);
                k.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
                p.add(k);
                eve_a_gb.gridx = 0;
                eve_a_gb.gridy = 3;
                eve_a_gb.gridwidth = 1;
                eve_a_gb.gridheight = 1;
                eve_a_gb.fill = GridBagConstraints.HORIZONTAL;
                eve_a_gb.anchor = GridBagConstraints.NORTH;
                eve_a_gb.weightx = 0.0;
                eve_a_gb.weighty = 0.0;
                eventDialog.add(p, eve_a_gb);

                p = new Panel();
                p.setLayout(new GridLayout(0, 2));

                eventPrintingColor.setForeground(Color.black);
                p.add(new Label("Marker Color:"));
                Panel prTmp = new Panel();
                prTmp.add(eventPrintingColor);
                prTmp.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
                p.add(prTmp);
                eve_a_gb.gridx = 0;
                eve_a_gb.gridy = 4;
                eve_a_gb.gridwidth = 1;
                eve_a_gb.gridheight = 1;
                eve_a_gb.fill = GridBagConstraints.HORIZONTAL;
                eve_a_gb.anchor = GridBagConstraints.NORTH;
                eve_a_gb.weightx = 0.0;
                eve_a_gb.weighty = 0.0;
                eventDialog.add(p, eve_a_gb);

                p = new Panel();
                p.setLayout(new GridLayout(0, 2));
                eventPrintingColor.setForeground(Color.black);
                p.add(new Label("Printout Name:"));
                prTmp = new Panel();
                prTmp.add(eventPrintoutName);
                prTmp.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
                p.add(prTmp);
                eve_a_gb.gridx = 0;
                eve_a_gb.gridy = 5;
                eve_a_gb.gridwidth = 1;
                eve_a_gb.gridheight = 1;
                eve_a_gb.fill = GridBagConstraints.HORIZONTAL;
                eve_a_gb.anchor = GridBagConstraints.NORTH;
                eve_a_gb.weightx = 0.0;
                eve_a_gb.weighty = 0.0;
                eventDialog.add(p, eve_a_gb);

                //FLOW LAYOUT FOR MAIL STUFF
                FlowLayout mailFlow = new FlowLayout(FlowLayout.LEFT, 0, 0);

                //panel for print-mail operations
                Panel pmail = new Panel();
                pmail.setLayout(new GridLayout(0, 2, 0, 2));

                Panel k1 = new Panel(mailFlow);
                k1.add(eventLabels);
                pmail.add(k1);

                // The all-days option exists only on day 0, and its label depends on whether an
                // event is being modified.
                if (giornateCurrent == 0) {
                    if (modifyEvent) {
                        eventAllDay = new Checkbox("Modify Event for All Days", false);
                    } else {
                        eventAllDay = new Checkbox("Add Event to All Days", false);
                    }
                    eventAllDay.setForeground(Color.black);
                    eventAllDay.setState(false);
                    k1 = new Panel(mailFlow);
                    k1.add(eventAllDay);
                    pmail.add(k1);
                } else {
                    pmail.add(new Panel());
                }

                k1 = new Panel(mailFlow);
                k1.add(printingType);
                // Channel boxes are shared fields, so they are cleared here. The modify branch
                // sets them again from the event.
                printingType.setState(false);
                k1.add(new Label("Copies: "));
                k1.add(printingHowMany);
                pmail.add(k1);

                Panel k2 = new Panel(mailFlow);
                k2.add(faxingType);
                faxingType.setState(false);
                k2.add(emailingType);
                emailingType.setState(false);

                Button receivers = new Button("Receivers");
                receivers.setForeground(Color.black);
                receivers.setBackground(blu_scuro);
                receivers.setActionCommand("addReceivers");
                receivers.addActionListener(this);
                k2.add(receivers);

                pmail.add(k2);

                eve_a_gb.gridx = 0;
                eve_a_gb.gridy = 6;
                eve_a_gb.gridwidth = 1;
                eve_a_gb.gridheight = 2;
                eve_a_gb.fill = GridBagConstraints.HORIZONTAL;
                eve_a_gb.anchor = GridBagConstraints.NORTH;
                eve_a_gb.weightx = 0.0;
                eve_a_gb.weighty = 0.0;
                eventDialog.add(pmail, eve_a_gb);

                Panel confPan = new Panel();
                confPan.setLayout(new GridLayout(0, 2));
                Button b = new Button("Confirm");
                b.setForeground(Color.black);
                b.setBackground(blu_scuro);
                b.setActionCommand("okPrintingEvent");
                b.addActionListener(this);
                confPan.add(b);

                b = new Button("Close");
                b.setForeground(Color.black);
                b.setBackground(blu_scuro);
                b.setActionCommand("closeEvent");
                b.addActionListener(this);
                confPan.add(b);

                eve_a_gb.gridx = 0;
                eve_a_gb.gridy = 8;
                eve_a_gb.gridwidth = 1;
                eve_a_gb.gridheight = 1;
                eve_a_gb.fill = GridBagConstraints.HORIZONTAL;
                eve_a_gb.anchor = GridBagConstraints.NORTH;
                eve_a_gb.weightx = 0.0;
                eve_a_gb.weighty = 0.0;
                eventDialog.add(confPan, eve_a_gb);

                eventDialog.setBounds(screenSize.width / 2 - 305, screenSize.height / 2 - 199, 610, 398);
                eventDialog.setResizable(false);
                if (addAlsoEvent) {
                    whichIndex = editingWhichIndex + 1;
                    addAlsoEvent = false;
                }

                // Restores the edited event into the freshly built controls.
                if (modifyEvent) {
                    int tmpI = 0;
                    eventPrintingColor.select(myEvents[eventOnOper].whichColor);
                    eventPrintoutName.setText(myEvents[eventOnOper].printoutName);
                    eventMin.setText(String.valueOf(myEvents[eventOnOper].minStart));
                    eventHour.setText(String.valueOf(myEvents[eventOnOper].hourStart));

                    // For printing events whichShape stores the Print Labels flag: 0 is off,
                    // anything else on.
                    if (myEvents[eventOnOper].whichShape == 0) eventLabels.setState(false);
                    else eventLabels.setState(true);

                    // Values below 10 get a leading zero, so 7 shows as 07. Each setText fires
                    // textValueChanged, which checks the value again.
                    if (eventMin.getText().length() < 2) eventMin.setText("0" + eventMin.getText());
                    if (eventHour.getText().length() < 2) eventHour.setText("0" + eventHour.getText());

                    tmpI = 0;
                    if (myEvents[eventOnOper].anal_selected != null) {
                        // Groups split on A run device by device. For three devices, "0 2  A A1
                        // A" splits into "0 2  ", " " and "1  ", so labels 0 and 2 are ticked on
                        // the first device and label 1 on the third. An index outside the device's
                        // list only logs err1.
                        StringTokenizer st_printed = new StringTokenizer(myEvents[eventOnOper].anal_selected, "A");
                        while (st_printed.hasMoreTokens()) {
                            String digits_str = st_printed.nextToken();
                            StringTokenizer dig_st_printed = new StringTokenizer(digits_str, " ");
                            while (dig_st_printed.hasMoreTokens()) {
                                try {
                                    devData[devClasses[wCls].dispositivi[tmpI]].labels_orig[Integer.parseInt(dig_st_printed.nextToken())].setState(true);
                                } catch (Exception e2) {
                                    System.err.println("err1");
                                }
                            }
                            tmpI++;
                        }
                    }

                    tmpI = 0;
                    if (myEvents[eventOnOper].inputs_selected != null) {
                        StringTokenizer st_printed = new StringTokenizer(myEvents[eventOnOper].inputs_selected, "A");
                        while (st_printed.hasMoreTokens()) {
                            String digits_str = st_printed.nextToken();
                            StringTokenizer dig_st_printed = new StringTokenizer(digits_str, " ");
                            while (dig_st_printed.hasMoreTokens()) {
                                try {
                                    devData[devClasses[wCls].dispositivi[tmpI]].inputs_orig[Integer.parseInt(dig_st_printed.nextToken())].setState(true);
                                } catch (Exception e2) {
                                    System.err.println("err1");
                                }
                            }
                            tmpI++;
                        }
                    }

                    tmpI = 0;
                    if (myEvents[eventOnOper].outputs_selected != null) {
                        StringTokenizer st_printed = new StringTokenizer(myEvents[eventOnOper].outputs_selected, "A");
                        while (st_printed.hasMoreTokens()) {
                            String digits_str = st_printed.nextToken();
                            StringTokenizer dig_st_printed = new StringTokenizer(digits_str, " ");
                            while (dig_st_printed.hasMoreTokens()) {
                                try {
                                    devData[devClasses[wCls].dispositivi[tmpI]].digioCB_name[Integer.parseInt(dig_st_printed.nextToken())].setState(true);
                                } catch (Exception e2) {
                                    System.err.println("err1");
                                }
                            }
                            tmpI++;
                        }
                    }

                    tmpI = 0;
                    if (myEvents[eventOnOper].states_selected != null) {
                        StringTokenizer st_printed = new StringTokenizer(myEvents[eventOnOper].states_selected, "A");
                        while (st_printed.hasMoreTokens()) {
                            String digits_str = st_printed.nextToken();
                            StringTokenizer dig_st_printed = new StringTokenizer(digits_str, " ");

                            while (dig_st_printed.hasMoreTokens()) {
                                try {
                                    devData[devClasses[wCls].dispositivi[tmpI]].status_name[Integer.parseInt(dig_st_printed.nextToken())].setState(true);
                                } catch (Exception e2) {
                                    System.err.println("err1");
                                }
                            }
                            tmpI++;
                        }
                    }

                    tmpI = 0;
                    int rcvt = 0;
                    // Channel boxes are re-ticked from the event flags.
                    if (myEvents[eventOnOper].has_email) {
                        emailingType.setState(true);
                    }

                    // Saved uids are matched against destinatari to mark positions. A uid with no
                    // match is dropped.
                    for (int i = 0; i < myEvents[eventOnOper].dest_email_nr; i++) {
                        // Ricerco nella mia lista
                        rcvt = myEvents[eventOnOper].dest_email[i];
                        for (int j = 0; j < destinatari_nr; j++) {
                            // Se trovato, ricerco nella lista totale
                            if (destinatari[j].uid == rcvt) {
                                email_dests[j] = true;
                            }
                        }
                    }
                    if (myEvents[eventOnOper].has_fax) {
                        faxingType.setState(true);
                    }
                    for (int i = 0; i < myEvents[eventOnOper].dest_fax_nr; i++) {
                        // Ricerco nella mia lista
                        rcvt = myEvents[eventOnOper].dest_fax[i];
                        for (int j = 0; j < destinatari_nr; j++) {
                            // Se trovato, ricerco nella lista totale
                            if (destinatari[j].uid == rcvt) {
                                fax_dests[j] = true;
                            }
                        }
                    }

                    if (myEvents[eventOnOper].has_print) {
                        printingType.setState(true);
                    }
                    printingHowMany.setText(myEvents[eventOnOper].print_nr + "");

                } else if (whichIndex != 0) {
                    try {
                        // Marks the previous command choice for restoring, as the command dialog
                        // does.
                        setOld = true;
                    } catch (Exception e_) {

                    }
                }
                eventDialog.setVisible(true);
                return;
            }

            if (e.getActionCommand() == "addEvent") {
                // Builds the command event dialog as label/control pairs in two columns.
                eventType = 0;
                int whichIndex = 0;

                if (eventDialog != null) {
                    eventDialog.setVisible(false);
                }
                eventDialog = new Dialog(this, "Event definition", false);
                eventDialog.setBackground(blu_scuro);
                eventDialog.setForeground(Color.black);

                if (eventClass != null) {
                    // Remembers the previous dialog's class and command, so a new event opens
                    // preselected as the last one was.
                    whichIndex = eventClass.getSelectedIndex();
                }
                if (eventCmd != null) {
                    wCmd = eventCmd.getSelectedIndex();
                }
                eventClass = new Choice();
                eventClass.add("---            ");
                for (int i = 0; i < classesnr; i++) {
                    if (devClasses[i] != null) {
                        eventClass.add(devClasses[i].className);
                    }
                }
                eventClass.addItemListener(this);
                eventDialog.add(new Label("Class:"));
                eventDialog.add(eventClass);
                eventClass.setForeground(Color.black);

                eventCmd = new Choice();
                eventCmd.add("---                ");
                eventDialog.add(new Label("Command:"));
                eventDialog.add(eventCmd);
                eventCmd.setForeground(Color.black);

                eventHour = new TextField(2);
                eventHour.setForeground(Color.black);
                eventHour.addTextListener(this);
                eventMin = new TextField(2);
                eventMin.addTextListener(this);
                eventDialog.add(new Label("Activation Time (hh:mm):"));
                Panel k = new Panel();
                k.add(eventHour);
                k.add(eventMin);
                k.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
                eventDialog.add(k);

                //Pannello marker
                eventShape.setForeground(Color.black);
                eventColor.setForeground(Color.black);
                eventDialog.add(new Label("Mark:"));
                Panel pt = new Panel();
                pt.add(eventShape);
                pt.add(eventColor);
                pt.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
                eventDialog.add(pt);

                if (giornateCurrent == 0) {
                    if (modifyEvent) {
                        eventAllDay = new Checkbox("Modify Event for All Days", false);
                    } else {
                        eventAllDay = new Checkbox("Add Event to All Days", false);
                    }
                    eventAllDay.setForeground(Color.black);
                    eventAllDay.setState(false);
                    Panel panello = new Panel();
                    eventDialog.add(panello);
                    Panel p = new Panel();
                    p.add(eventAllDay);
                    eventDialog.add(p);
                }

                Button b = new Button("Confirm");
                b.setForeground(Color.black);
                b.setBackground(blu_scuro);
                b.setActionCommand("checkEvent");
                b.addActionListener(this);
                eventDialog.add(b);
                b = new Button("Close");
                b.setForeground(Color.black);
                b.setBackground(blu_scuro);
                b.setActionCommand("closeEvent");
                b.addActionListener(this);
                eventDialog.add(b);
                // The layout is set after the adds, and GridLayout places the components in the
                // order they were added.
                eventDialog.setLayout(new GridLayout(0, 2, 0, 0));

                // Day 0 gets 34 pixels more height for the extra all-days row.
                if (giornateCurrent == 0)
                    eventDialog.setBounds(screenSize.width / 2 - 185, screenSize.height / 2 - 99, 370, 198);
                else
                    eventDialog.setBounds(screenSize.width / 2 - 185, screenSize.height / 2 - 82, 370, 164);
                eventDialog.setResizable(false);
                if (addAlsoEvent) {
                    whichIndex = editingWhichIndex + 1;
                    addAlsoEvent = false;
                }
                if (modifyEvent) {
                    int tmpI = 0;
                    for (int j = 0; j < myEvents[eventOnOper].whichClass && j < classesnr; j++) {
                        if (devClasses[j] != null) {
                            tmpI++;
                        }
                    }
                    // Selects the event's class, clears setOld, and fires the class change so the
                    // command list is built with the event's command selected.
                    eventClass.select(tmpI + 1);
                    setOld = false;
                    itemStateChanged(new ItemEvent(eventClass, ItemEvent.ITEM_STATE_CHANGED, eventClass, ItemEvent.SELECTED));
                    eventShape.select(myEvents[eventOnOper].whichShape);
                    eventColor.select(myEvents[eventOnOper].whichColor);
                    eventMin.setText(String.valueOf(myEvents[eventOnOper].minStart));
                    eventHour.setText(String.valueOf(myEvents[eventOnOper].hourStart));

                    if (eventMin.getText().length() < 2) eventMin.setText("0" + eventMin.getText());
                    if (eventHour.getText().length() < 2) eventHour.setText("0" + eventHour.getText());

                } else if (whichIndex != 0) {
                    try {
                        // When not modifying, reselects the last class. setOld makes the command
                        // list refill also restore command wCmd.
                        eventClass.select(whichIndex);
                        setOld = true;
                        itemStateChanged(new ItemEvent(eventClass, ItemEvent.ITEM_STATE_CHANGED, eventClass, ItemEvent.SELECTED));
                    } catch (Exception e_) {

                    }
                }
                eventDialog.setVisible(true);
                return;
            }

            if (e.getActionCommand() == "addSystemEvent") {
                // System events have no class or command choice; only the time and a marker color
                // are asked for.
                eventType = 2;
                int whichIndex = 0;

                if (eventDialog != null) {
                    eventDialog.setVisible(false);
                }
                eventDialog = new Dialog(this, "System Event definition", false);
                eventDialog.setBackground(blu_scuro);
                eventDialog.setForeground(Color.black);

                if (eventCmd != null) {
                    wCmd = eventCmd.getSelectedIndex();
                }

                eventHour = new TextField(2);
                eventHour.setForeground(Color.black);
                eventHour.addTextListener(this);
                eventMin = new TextField(2);
                eventMin.addTextListener(this);
                eventDialog.add(new Label("Activation Time (hh:mm):"));
                Panel k = new Panel();
                k.add(eventHour);
                k.add(eventMin);
                k.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
                eventDialog.add(k);

                //Pannello marker
                eventShape.setForeground(Color.black);
                eventSysColor.setForeground(Color.black);
                eventDialog.add(new Label("Mark:"));
                Panel pt = new Panel();
                // Only the system color list is shown, and its index selects a system icon.
                pt.add(eventSysColor);
                pt.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
                eventDialog.add(pt);

                if (giornateCurrent == 0) {
                    if (modifyEvent) {
                        eventAllDay = new Checkbox("Modify Event for All Days", false);
                    } else {
                        eventAllDay = new Checkbox("Add Event to All Days", false);
                    }
                    eventAllDay.setForeground(Color.black);
                    eventAllDay.setState(false);
                    Panel panello = new Panel();
                    eventDialog.add(panello);
                    Panel p = new Panel();
                    p.add(eventAllDay);
                    eventDialog.add(p);
                }

                Button b = new Button("Confirm");
                b.setForeground(Color.black);
                b.setBackground(blu_scuro);
                b.setActionCommand("okSystemEvent");
                b.addActionListener(this);
                eventDialog.add(b);
                b = new Button("Close");
                b.setForeground(Color.black);
                b.setBackground(blu_scuro);
                b.setActionCommand("closeEvent");
                b.addActionListener(this);
                eventDialog.add(b);
                eventDialog.setLayout(new GridLayout(0, 2, 0, 0));

                if (giornateCurrent == 0)
                    eventDialog.setBounds(screenSize.width / 2 - 185, screenSize.height / 2 - 99, 370, 198);
                else
                    eventDialog.setBounds(screenSize.width / 2 - 185, screenSize.height / 2 - 82, 370, 164);
                eventDialog.setResizable(false);
                if (addAlsoEvent) {
                    whichIndex = editingWhichIndex + 1;
                    addAlsoEvent = false;
                }
                if (modifyEvent) {
                    eventShape.select(myEvents[eventOnOper].whichShape);
                    eventSysColor.select(myEvents[eventOnOper].whichColor);
                    eventMin.setText(String.valueOf(myEvents[eventOnOper].minStart));
                    eventHour.setText(String.valueOf(myEvents[eventOnOper].hourStart));
                    if (eventMin.getText().length() < 2) eventMin.setText("0" + eventMin.getText());
                    if (eventHour.getText().length() < 2) eventHour.setText("0" + eventHour.getText());
                } else if (whichIndex != 0) {
                    try {
                        eventClass.select(whichIndex);
                        setOld = true;
                        itemStateChanged(new ItemEvent(eventClass, ItemEvent.ITEM_STATE_CHANGED, eventClass, ItemEvent.SELECTED));
                    } catch (Exception e_) {

                    }
                }
                eventDialog.setVisible(true);
                return;
            }

            if (e.getActionCommand() == "checkEvent") {
                //Verifico che non ci siano doppioni (stesso marker, comando diverso)
                boolean is_duplicate = false;
                for (int i = 0; i < myEventsNr; i++) {
                    // Warns when another event (not the one being edited) has the same shape and
                    // color but a different command. For example, Light as a red circle next to an
                    // existing red circle for Defrost names Defrost. Continue proceeds anyway
                    // through okEvent.
                    if (myEvents[i] != null && ((!modifyEvent) || i != eventOnOper) && myEvents[i].whichShape == eventShape.getSelectedIndex() && myEvents[i].whichColor == eventColor.getSelectedIndex() && myEvents[i].whichCmd != cboxes_id[eventCmd.getSelectedIndex()]) {
                        is_duplicate = true;
                        warnDialog = new Dialog(this, "Warning", true);
                        warnDialog.setBackground(blu_scuro);
                        warnDialog.setForeground(Color.black);
                        warnDialog.setLayout(new GridLayout(0, 1));
                        if (myEvents[i].whichCmd != -1) {
                            warnDialog.add(new Label("Duplicate Mark found at Event " + allCommands[myEvents[i].whichCmd].desc, Label.CENTER));
                        } else {
                            warnDialog.add(new Label("Duplicate Mark found at Event <Unknown Command>", Label.CENTER));
                        }
                        warnDialog.add(new Label("for Class " + devClasses[myEvents[i].whichClass].className, Label.CENTER));
                        Panel pp = new Panel();
                        Button ab = new Button("Back");
                        ab.setForeground(Color.black);
                        ab.setBackground(blu_scuro);
                        ab.setActionCommand("backEvent");
                        ab.addActionListener(this);
                        pp.add(ab);
                        ab = new Button("Continue");
                        ab.setForeground(Color.black);
                        ab.setBackground(blu_scuro);
                        ab.setActionCommand("okEvent");
                        ab.addActionListener(this);
                        pp.add(ab);
                        warnDialog.add(pp);
                        warnDialog.setBounds(screenSize.width / 2 - 200, screenSize.height / 2 - 70, 400, 140);
                        warnDialog.setVisible(true);
                        return;
                    }

                }
                // With no clash the dialog goes straight to okEvent.
                if (!is_duplicate) actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "okEvent"));
            }

            if (e.getActionCommand() == "backEvent") {
                warnDialog.setVisible(false);
                return;
            }
            //CREAZIONE EVENTO DI STAMPA
            if (e.getActionCommand() == "okPrintingEvent") {
                // Hours must be 0 to 23 and minutes 0 to 59. A blank or non-numeric field fails
                // the parse and counts as invalid.
                boolean valid_hour = true;
                try {
                    //Controllo vari
                    int hour_val = Integer.parseInt(eventHour.getText());
                    int min_val = Integer.parseInt(eventMin.getText());
                    if (hour_val < 0 || hour_val > 23) valid_hour = false;
                    if (min_val < 0 || min_val > 59) valid_hour = false;
                } catch (Exception e_) {
                    valid_hour = false;
                }
                int myClass = 0;
                int _whichClass = 0;
                // Same choice-to-index walk as in addPrintingEvent. The --- placeholder gives -1.
                for (int i = 0; _whichClass <= eventClass.getSelectedIndex() - 1 && i < classesnr; i++) {
                    myClass++;
                    if (devClasses[i] != null) {
                        _whichClass++;
                    }
                }
                myClass--;

                String digio_str = "", anal_str = "", dio_str = "";
                String statuses = "";
                boolean empty_choices = false;

                empty_choices = true;
                // With myClass -1 the loop never runs, empty_choices stays true, and the
                // placeholder class ends in the no-data error.
                for (int i = 0; myClass >= 0 && i < devClasses[myClass].dispNr; i++) {
                    for (int j = 0; j < devData[devClasses[myClass].dispositivi[i]].analNR; j++) {
                        if (devData[devClasses[myClass].dispositivi[i]].labels_orig[j].getState()) {
                            empty_choices = false;
                            anal_str = anal_str + j + " ";
                        }
                    }
                    // A space goes before every A, so even a device with nothing ticked yields a
                    // non-empty group. StringTokenizer skips empty tokens, so without it groups
                    // would shift to the wrong device when the string is parsed back.
                    anal_str = anal_str + " A";
                    for (int j = 0; j < devData[devClasses[myClass].dispositivi[i]].inputNR; j++) {
                        if (devData[devClasses[myClass].dispositivi[i]].inputs_orig[j].getState()) {
                            empty_choices = false;
                            digio_str = digio_str + j + " ";
                        }
                    }
                    digio_str = digio_str + " A";
                    for (int j = 0; j < devData[devClasses[myClass].dispositivi[i]].digiNR; j++) {
                        if (devData[devClasses[myClass].dispositivi[i]].digioCB_name[j].getState()) {
                            empty_choices = false;
                            dio_str = dio_str + j + " ";
                        }
                    }
                    dio_str = dio_str + " A";
                    for (int j = 0; j < devData[devClasses[myClass].dispositivi[i]].statusNR; j++) {
                        if (devData[devClasses[myClass].dispositivi[i]].status_name[j].getState()) {
                            empty_choices = false;
                            statuses = statuses + j + " ";
                        }
                    }
                    statuses = statuses + " A";
                }

                // The error dialog covers both a bad time and no ticked signal.
                if (!valid_hour || empty_choices) {
                    errWindow.setVisible(true);
                } else {
                    int vshp = 0;
                    // The Print Labels flag is stored in whichShape.
                    if (eventLabels.getState()) vshp = 1;
                    if (giornateCurrent == 0 && eventAllDay.getState()) {

                        // Other days are updated first, because the match uses the old values
                        // still held in myEvents[eventOnOper]. The local event is replaced further
                        // down.
                        if (modifyEvent) {
                            for (int i = 1; i <= giornateNr; i++) {
                                if (giornate[i] != null) {
                                    int whichA = -1;
                                    for (int a = 0; a < giornate[i].myEventsNr; a++) {
                                        if (giornate[i].myEvents[a] == null) continue;
                                        // A printing event is matched on class, hour, minute and
                                        // color, and the last match in each day wins. Days without
                                        // a match are left alone.
                                        if (giornate[i].myEvents[a].whichClass == myEvents[eventOnOper].whichClass && giornate[i].myEvents[a].hourStart == myEvents[eventOnOper].hourStart && giornate[i].myEvents[a].minStart == myEvents[eventOnOper].minStart && giornate[i].myEvents[a].whichColor == myEvents[eventOnOper].whichColor) {
                                            whichA = a;
                                        }
                                    }
                                    if (whichA != -1) {
                                        giornate[i].myEvents[whichA] = new Event(1, myClass, 0, Integer.parseInt(eventHour.getText()), Integer.parseInt(eventMin.getText()), vshp, eventPrintingColor.getSelectedIndex(), anal_str, digio_str, dio_str, statuses, eventPrintoutName.getText());
                                    }
                                }
                            }
                        } else {
                            // Appends a copy to days 1 through giornateNr. Day 0 is the one shown
                            // and receives its event below.
                            for (int i = 1; i <= giornateNr; i++) {
                                if (giornate[i] != null) {
                                    giornate[i].myEvents[giornate[i].myEventsNr] = new Event(1, myClass, 0, Integer.parseInt(eventHour.getText()), Integer.parseInt(eventMin.getText()), vshp, eventPrintingColor.getSelectedIndex(), anal_str, digio_str, dio_str, statuses, eventPrintoutName.getText());
                                    giornate[i].myEventsNr++;
                                }
                            }
                        }
                    }

                    //Questa parte deve essere fatta sempre, sia che l'evento sia per tutti i giorni o per uno solo
                    int eventIndex;
                    if (modifyEvent) {
                        eventIndex = eventOnOper;
                        myEvents[eventOnOper] = new Event(1, myClass, 0, Integer.parseInt(eventHour.getText()), Integer.parseInt(eventMin.getText()), vshp, eventPrintingColor.getSelectedIndex(), anal_str, digio_str, dio_str, statuses, eventPrintoutName.getText());
                    } else {
                        eventIndex = myEventsNr;
                        myEvents[myEventsNr] = new Event(1, myClass, 0, Integer.parseInt(eventHour.getText()), Integer.parseInt(eventMin.getText()), vshp, eventPrintingColor.getSelectedIndex(), anal_str, digio_str, dio_str, statuses, eventPrintoutName.getText());
                        myEventsNr++;
                    }
                    myEvents[eventIndex].has_email = emailingType.getState();
                    myEvents[eventIndex].has_fax = faxingType.getState();

                    // Receivers ticked in the dialog are stored by uid. A modified event is a new
                    // object, so its lists start empty.
                    for (int i = 0; i < destinatari_nr; i++) {
                        if (email_dests[i]) {
                            myEvents[eventIndex].dest_email[myEvents[eventIndex].dest_email_nr++] = destinatari[i].uid;
                        }
                        if (fax_dests[i]) {
                            myEvents[eventIndex].dest_fax[myEvents[eventIndex].dest_fax_nr++] = destinatari[i].uid;
                        }
                    }

                    myEvents[eventIndex].has_print = printingType.getState();

                    try {
                        // A non-numeric copy count leaves the default of one copy.
                        myEvents[eventIndex].print_nr = Integer.parseInt(printingHowMany.getText());
                    } catch (Exception e_) {

                    }
                    repaint();
                    //Adesso è stato modificato il database
                    has_changed = true;
                }
                return;
            }

            //CREAZIONE EVENTO "STANDARD"
            if (e.getActionCommand() == "okEvent") {
                if (warnDialog != null) {
                    warnDialog.setVisible(false);
                }
                boolean valid_hour = true;
                try {
                    //Controllo corretta validità ore e minuti inseriti
                    int hour_val = Integer.parseInt(eventHour.getText());
                    int min_val = Integer.parseInt(eventMin.getText());
                    if (hour_val < 0 || hour_val > 23) valid_hour = false;
                    if (min_val < 0 || min_val > 59) valid_hour = false;
                } catch (Exception e_) {
                    valid_hour = false;
                }
                // Choice index 0 is the --- placeholder, so a command event without a class is
                // rejected like a bad time.
                if (eventClass.getSelectedIndex() == 0) valid_hour = false; //Nessuna classe scelta
                if (!valid_hour) { //Schermata errore ora
                    errWindow.setVisible(true);
                } else { //Ora tutto è ok, posso proseguire

                    //Calcolo il VERO index della classe cercata
                    int myClass = 0;
                    int _whichClass = 0;
                    for (int i = 0; _whichClass <= eventClass.getSelectedIndex() - 1 && i < classesnr; i++) {
                        myClass++;
                        if (devClasses[i] != null) _whichClass++;
                    }
                    myClass--;
                    if (giornateCurrent == 0 && eventAllDay.getState()) {
                        if (modifyEvent) {
                            for (int i = 1; i <= giornateNr; i++) {
                                if (giornate[i] != null) {
                                    int whichA = -1;
                                    for (int a = 0; a < giornate[i].myEventsNr; a++) {
                                        if (giornate[i].myEvents[a] == null) continue;
                                        // A command event in other days is matched on class,
                                        // command, time, shape and color, using the values from
                                        // before this edit.
                                        if (giornate[i].myEvents[a].whichClass == myEvents[eventOnOper].whichClass && giornate[i].myEvents[a].whichCmd == myEvents[eventOnOper].whichCmd && giornate[i].myEvents[a].hourStart == myEvents[eventOnOper].hourStart && giornate[i].myEvents[a].minStart == myEvents[eventOnOper].minStart && giornate[i].myEvents[a].whichShape == myEvents[eventOnOper].whichShape && giornate[i].myEvents[a].whichColor == myEvents[eventOnOper].whichColor) {
                                            whichA = a;
                                        }
                                    }
                                    if (whichA != -1) {
                                        giornate[i].myEvents[whichA] = new Event(0, myClass, cboxes_id[eventCmd.getSelectedIndex()], Integer.parseInt(eventHour.getText()), Integer.parseInt(eventMin.getText()), eventShape.getSelectedIndex(), eventColor.getSelectedIndex(), null, null, null, null, "");
                                    }
                                }
                            }
                        } else {
                            for (int i = 1; i <= giornateNr; i++) {
                                if (giornate[i] != null) {
                                    giornate[i].myEvents[giornate[i].myEventsNr] = new Event(0, myClass, cboxes_id[eventCmd.getSelectedIndex()], Integer.parseInt(eventHour.getText()), Integer.parseInt(eventMin.getText()), eventShape.getSelectedIndex(), eventColor.getSelectedIndex(), null, null, null, null, "");
                                    giornate[i].myEventsNr++;
                                }
                            }
                        }
                    }

                    //Questa parte deve essere fatta sempre, sia che l'evento sia per tutti i giorni o per uno solo
                    if (modifyEvent) {
                        // The local change comes after the other days for the same reason: the
                        // matches above read the unmodified event.
                        myEvents[eventOnOper] = new Event(0, myClass, cboxes_id[eventCmd.getSelectedIndex()], Integer.parseInt(eventHour.getText()), Integer.parseInt(eventMin.getText()), eventShape.getSelectedIndex(), eventColor.getSelectedIndex(), null, null, null, null, "");
                    } else {
                        myEvents[myEventsNr] = new Event(0, myClass, cboxes_id[eventCmd.getSelectedIndex()], Integer.parseInt(eventHour.getText()), Integer.parseInt(eventMin.getText()), eventShape.getSelectedIndex(), eventColor.getSelectedIndex(), null, null, null, null, "");
                        myEventsNr++;
                    }
                    repaint();
                    // The legend only changes for command events, so it is recalculated here and
                    // not in the other confirm handlers.
                    if (legendaWin != null && legendaWin.isVisible()) {
                        legendaWin.calc();
                        legendaWin.repaint();
                    }
                    //Adesso è stato modificato il database
                    has_changed = true;
                }
                return;
            }
            //CREAZIONE EVENTO DI SISTEMA
            if (e.getActionCommand() == "okSystemEvent") {
                if (warnDialog != null) {
                    warnDialog.setVisible(false);
                }
                boolean valid_hour = true;
                try {
                    //Controllo corretta validità ore e minuti inseriti
                    int hour_val = Integer.parseInt(eventHour.getText());
                    int min_val = Integer.parseInt(eventMin.getText());
                    if (hour_val < 0 || hour_val > 23) valid_hour = false;
                    if (min_val < 0 || min_val > 59) valid_hour = false;
                } catch (Exception e_) {
                    valid_hour = false;
                }
                if (!valid_hour) { //Schermata errore ora
                    errWindow.setVisible(true);
                } else { //Ora tutto è ok, posso proseguire
                    // System events always go to the reserved system class, with shape 0.
                    int myClass = SYS_CLASS;
                    if (giornateCurrent == 0 && eventAllDay.getState()) {
                        if (modifyEvent) {
                            for (int i = 1; i <= giornateNr; i++) {
                                if (giornate[i] != null) {
                                    int whichA = -1;
                                    for (int a = 0; a < giornate[i].myEventsNr; a++) {
                                        if (giornate[i].myEvents[a] == null) continue;
                                        // A system event is matched on class, time and color, as
                                        // printing events are.
                                        if (giornate[i].myEvents[a].whichClass == myEvents[eventOnOper].whichClass && giornate[i].myEvents[a].hourStart == myEvents[eventOnOper].hourStart && giornate[i].myEvents[a].minStart == myEvents[eventOnOper].minStart && giornate[i].myEvents[a].whichColor == myEvents[eventOnOper].whichColor) {
                                            whichA = a;
                                        }
                                    }
                                    if (whichA != -1) {
                                        giornate[i].myEvents[whichA] = new Event(2, myClass, 0, Integer.parseInt(eventHour.getText()), Integer.parseInt(eventMin.getText()), 0, eventSysColor.getSelectedIndex(), null, null, null, null, "");
                                    }
                                }
                            }
                        } else {
                            for (int i = 1; i <= giornateNr; i++) {
                                if (giornate[i] != null) {
                                    giornate[i].myEvents[giornate[i].myEventsNr] = new Event(2, myClass, 0, Integer.parseInt(eventHour.getText()), Integer.parseInt(eventMin.getText()), 0, eventSysColor.getSelectedIndex(), null, null, null, null, "");
                                    giornate[i].myEventsNr++;
                                }
                            }
                        }
                    }

                    //Questa parte deve essere fatta sempre, sia che l'evento sia per tutti i giorni o per uno solo
                    if (modifyEvent) {
                        myEvents[eventOnOper] = new Event(2, myClass, 0, Integer.parseInt(eventHour.getText()), Integer.parseInt(eventMin.getText()), 0, eventSysColor.getSelectedIndex(), null, null, null, null, "");
                    } else {
                        myEvents[myEventsNr] = new Event(2, myClass, 0, Integer.parseInt(eventHour.getText()), Integer.parseInt(eventMin.getText()), 0, eventSysColor.getSelectedIndex(), null, null, null, null, "");
                        myEventsNr++;
                    }
                    repaint();
                    //Adesso è stato modificato il database
                    has_changed = true;
                }
                return;
            }
            if (e.getActionCommand() == "closeEvent") {
                // Closing is the only path that clears modifyEvent, so edit mode lasts across
                // confirms until the dialog is closed.
                modifyEvent = false;
                eventDialog.setVisible(false);
                return;
            }

            if (e.getActionCommand() == "showLeg") {
                if (legendaWin != null) legendaWin.setVisible(false);
                // The listener is removed before being added, so repeated Show Legenda does not
                // register the area twice. Closing the legend then only hides it.
                legendaWin.removeWindowListener(this);
                legendaWin.addWindowListener(this);
                legendaWin.setResizable(false);
                legendaWin.calc();
                legendaWin.repaint();
                legendaWin.setVisible(true);
                return;
            }

            if (e.getActionCommand() == "editEvent") {
                if (eventOnOper != -1) {
                    if (myEvents[eventOnOper] != null) {
                        modifyEvent = true;
                        // The add* handlers also serve editing. With modifyEvent set they fill the
                        // dialog from eventOnOper.
                        if (myEvents[eventOnOper].eventType == 0) {
                            actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "addEvent"));
                        } else if (myEvents[eventOnOper].eventType == 1) {
                            actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "addPrintingEvent"));
                        } else if (myEvents[eventOnOper].eventType == 2) {
                            actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "addSystemEvent"));
                        }
                    }
                }
                return;
            }

            if (e.getActionCommand() == "delEventCheck") {
                // On day 0 the user chooses whether the deletion also reaches other days; on any
                // other day only this day is affected.
                if (giornateCurrent == 0) {
                    warnDialog = new Dialog(this, "Event Deletion", true);
                    warnDialog.setBackground(blu_scuro);
                    warnDialog.setForeground(Color.black);
                    warnDialog.setLayout(new GridLayout(0, 1));
                    warnDialog.add(new Label("Delete Event also for all other Days?", Label.CENTER));
                    Panel pp = new Panel();
                    Button ab = new Button("Yes");
                    ab.setForeground(Color.black);
                    ab.setBackground(blu_scuro);
                    ab.setActionCommand("delEventAll");
                    ab.addActionListener(this);
                    pp.add(ab);
                    ab = new Button("No");
                    ab.setForeground(Color.black);
                    ab.setBackground(blu_scuro);
                    ab.setActionCommand("delEvent");
                    ab.addActionListener(this);
                    pp.add(ab);
                    warnDialog.add(pp);
                    warnDialog.setBounds(screenSize.width / 2 - 200, screenSize.height / 2 - 55, 400, 110);
                    warnDialog.setVisible(true);
                } else {
                    actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "delEvent"));
                }
                return;
            }

            if (e.getActionCommand() == "delEventAll") {
                //Cerco negli altri giorni dove ho già l'evento
                for (int i = 1; i <= giornateNr; i++) {
                    if (giornate[i] != null) {
                        int whichA = -1;
                        for (int a = 0; a < giornate[i].myEventsNr; a++) {
                            if (giornate[i].myEvents[a] == null) continue;
                            // Each other day loses its last event that matches this one on class,
                            // command, time, shape and color.
                            if (giornate[i].myEvents[a].whichClass == myEvents[eventOnOper].whichClass && giornate[i].myEvents[a].whichCmd == myEvents[eventOnOper].whichCmd && giornate[i].myEvents[a].hourStart == myEvents[eventOnOper].hourStart && giornate[i].myEvents[a].minStart == myEvents[eventOnOper].minStart && giornate[i].myEvents[a].whichShape == myEvents[eventOnOper].whichShape && giornate[i].myEvents[a].whichColor == myEvents[eventOnOper].whichColor) {
                                whichA = a;
                            }
                        }
                        if (whichA != -1) {
                            giornate[i].myEvents[whichA] = null;
                            has_changed = true;
                        }
                    }
                }
                actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "delEvent"));
            }

            if (e.getActionCommand() == "delEvent") {
                if (warnDialog != null) {
                    warnDialog.setVisible(false);
                }
                if (eventOnOper != -1) {
                    // The slot is nulled while myEventsNr stays, keeping the other event indices
                    // stable.
                    myEvents[eventOnOper] = null;
                    repaint();
                    //Adesso è stato modificato il database
                    has_changed = true;
                    if (legendaWin != null && legendaWin.isVisible()) {
                        legendaWin.calc();
                    }
                }
                return;
            }
        }

   public void itemStateChanged(ItemEvent ie) {
    if (ie.getItemSelectable()==eventClass) {
     int classId=0;
     int tempCls=eventClass.getSelectedIndex();
     int sync = 0;
	 // Maps the choice index to a devClasses index, skipping null slots, as the dialog handlers
	 // do.
	 for (int a=0;sync<=tempCls-1 && a<Sched.this.classesnr;a++) {
      classId++;
      if (Sched.this.devClasses[a]!=null) {
        sync++;
      }
     }
     // index of the last class visited by the loop
     classId--;

     if (Sched.this.eventType==0) {
      // Refills the command list for the chosen class. The --- class gets a single placeholder and
      // no ids.
      eventCmd.removeAll();
      total_cmd = 0;
      if (eventClass.getSelectedIndex()==0) {
       eventCmd.add("      ---      ");
       return;
      }

      for (int cont=0;cont<Sched.this.devClasses[classId].dispNr;cont++)
       for (int cont1=0;cont1<Sched.this.devData[Sched.this.devClasses[classId].dispositivi[cont]].cmds_nr;cont1++) {
        // Skips a command already offered, so a command shared by several devices appears once.
        boolean present_ = false;
        for (int pp=0;pp<total_cmd;pp++)
         if (cboxes_id[pp]==Sched.this.allCommands[Sched.this.devData[Sched.this.devClasses[classId].dispositivi[cont]].commands[cont1]].id)
          present_=true;

       if (present_) continue;

       // only commands shared by every device of the class are offered
       boolean all_have = true;
       // Offers only commands that every device of the class has. With D1 commands {2,5,7} and D2
       // {5,7,9}, only 5 and 7 are listed, in D1's order.
       for (int cont2=0;cont2<Sched.this.devClasses[classId].dispNr;cont2++) {


        boolean have_this = false;
        for (int cont3=0;cont3<Sched.this.devData[Sched.this.devClasses[classId].dispositivi[cont2]].cmds_nr;cont3++)
         if (Sched.this.allCommands[Sched.this.devData[Sched.this.devClasses[classId].dispositivi[cont2]].commands[cont3]].id==Sched.this.allCommands[Sched.this.devData[Sched.this.devClasses[classId].dispositivi[cont]].commands[cont1]].id)
          have_this = true;
        if (have_this==false) all_have = false;
       }
       if (all_have) {
        eventCmd.add(Sched.this.allCommands[Sched.this.devData[Sched.this.devClasses[classId].dispositivi[cont]].commands[cont1]].desc);
        // Stores the allCommands index, which equals Comando.id, for this list position.
        cboxes_id[total_cmd]=Sched.this.devData[Sched.this.devClasses[classId].dispositivi[cont]].commands[cont1];


        // When modifying, selects the event's command, but only while the original class is still
        // the chosen one.
        if (modifyEvent) {
		  int idx=0;
          for (int a=0;a<myEvents[eventOnOper].whichClass && a<Sched.this.classesnr;a++)
           if (Sched.this.devClasses[a]!=null)
            idx++;
          if (idx==eventClass.getSelectedIndex()-1) {
            if (cboxes_id[total_cmd]==myEvents[eventOnOper].whichCmd)
             eventCmd.select(total_cmd);
          }
         }
         total_cmd++;
       }

       }

     }


	 else if (Sched.this.eventType==1) {
      // The printing dialog has no command list. A class change rebuilds the whole dialog for the
      // new class.
      if (eventDialog!=null) {
       eventDialog.setVisible(false);
       actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"addPrintingEvent"));
      }
     }


    } else if (ie.getItemSelectable()==Cbmi1 || ie.getItemSelectable()==Cbmi2 || ie.getItemSelectable()==Cbmi3)
     repaint();
    // Restores the previous command once, after the list has just been refilled.
    if (setOld && Sched.this.eventType==0) {
     eventCmd.select(wCmd);
     setOld = false;
    }
   }

   public void windowActivated(WindowEvent we) {
   }

   public void windowClosed(WindowEvent we) {
   }

   /**
    * Only the main area asks about saving. Other windows that report here, such as the legend, are
    * simply hidden.
    */
   public void windowClosing(WindowEvent we) {
    if (we.getWindow()==Sched.this.dispAreas[0] && Sched.this.has_changed) {
      // PER CHIUDERE L'APPLET
      Sched.this.warnDialog = new Dialog(this,"Warning",true);
       Sched.this.warnDialog.setBackground(Sched.this.blu_scuro);
       Sched.this.warnDialog.setForeground(Color.black);

       Sched.this.exitAndSave = true;

       Sched.this.warnDialog.setLayout(new GridLayout(0,1));
       // LANG 0 gives the English warning, and any other value the Italian one.
       if (Sched.this.param_lang==0)
        Sched.this.warnDialog.add(new Label("Warning: watch out possible command overlap with Category management.",Label.CENTER));
       else
        Sched.this.warnDialog.add(new Label("Attenzione: controllare eventuali sovrapposizioni di comandi con la gestione Categorie.",Label.CENTER));
       Panel pnbtn = new Panel();
       Button b = new Button("Save And Exit");
       b.setForeground(Color.black);
       b.setBackground(Sched.this.blu_scuro);
       b.setActionCommand("saveAll");
       b.addActionListener(this);
       pnbtn.add(b);
       b = new Button("Exit");
       b.setForeground(Color.black);
       b.setBackground(Sched.this.blu_scuro);
       b.setActionCommand("justExit");
       b.addActionListener(this);
       pnbtn.add(b);
       Sched.this.warnDialog.add(pnbtn);
      Sched.this.warnDialog.setBounds(Sched.this.screenSize.width/2-560/2,Sched.this.screenSize.height/2-52,560,104);
     Sched.this.warnDialog.setVisible(true);
    } else if (we.getWindow()==Sched.this.dispAreas[0] && !Sched.this.has_changed) {
     // With nothing changed, the area is hidden and the browser is sent to the close page on the
     // applet's host.
     we.getWindow().setVisible(false);
     try
     {
      Sched.this.getAppletContext().showDocument(new URL("http://"+Sched.this.getCodeBase().getHost()+"/closew.html"));
     } catch (Exception asdf) {}

    } else
     we.getWindow().setVisible(false);
   }

   public void windowDeactivated(WindowEvent we) {
   }

   public void windowDeiconified(WindowEvent we) {
   }

   public void windowIconified(WindowEvent we) {
   }

   public void windowOpened(WindowEvent we) {
   }

   /**
    * Clicking over one or more events lists all of them, with their times, in a popup. Each item
    * carries EX-index for the edit and delete menu.
    */
   public void mouseClicked(MouseEvent me) {

    if (infomenuWhich!=-1) {
     String current_orario_str = "";

     infomenu.removeAll();
     for (int y1=0;y1<infomenupnt;y1++)
      if (myEvents[infomenuArray[y1]]!=null) {
       String current_orario_str2="";
       // Times are padded to hh:mm, so 7:5 shows as 07:05.
       if (myEvents[infomenuArray[y1]].hourStart<10) current_orario_str2 = "0"+myEvents[infomenuArray[y1]].hourStart+":";
       else current_orario_str2 = myEvents[infomenuArray[y1]].hourStart+":";
	   if (myEvents[infomenuArray[y1]].minStart<10) current_orario_str2+="0"+myEvents[infomenuArray[y1]].minStart;
       else current_orario_str2+=myEvents[infomenuArray[y1]].minStart;
       MenuItem m;
       if (myEvents[infomenuArray[y1]].eventType == 0) {

        if (myEvents[infomenuArray[y1]].whichCmd!=-1)
         m = new MenuItem(current_orario_str2+" - "+Sched.this.allCommands[myEvents[infomenuArray[y1]].whichCmd].desc);
        else
        m = new MenuItem(current_orario_str2+" - <Undefined Command>");
       } else 	if (myEvents[infomenuArray[y1]].eventType == 1)
       	m = new MenuItem(current_orario_str2+" - HACCP Event");
       else 	if (myEvents[infomenuArray[y1]].eventType == 2)
         m = new MenuItem(current_orario_str2+" - System Event");
       else
       	m = new MenuItem(current_orario_str2+" - UNKNOWN Event");
       m.setActionCommand("EX-"+infomenuArray[y1]);
       m.addActionListener(this);
       infomenu.add(m);
      }

     infomenu.show(this,me.getX()+8,me.getY()+8);
     // The action popup opens 4 pixels beyond the info popup's corner.
     Sched.this.currx = me.getX()+8+4 ;
     Sched.this.curry = me.getY()+8+4 ;
    }
    // Cleared after each click, so the next mouse move decides the target again.
    infomenuWhich = -1;
    eventDragging = false;
   }

   public void mouseEntered(MouseEvent me) {
   }

   public void mouseExited(MouseEvent me) {
   }

   public void mousePressed(MouseEvent me) {
    eventDragging = true;
   }

   public void mouseReleased(MouseEvent me) {
    eventDragging=false;
    // Puts the plain title back after a drag showed the live time.
    setTitle("Day: "+myTitle);
   }

   /**
    * Moves the event under the mouse horizontally while dragging, if event editing is allowed. The
    * new time is written straight into the Event object.
    */
   public void mouseDragged(MouseEvent me) {
    if (infomenuWhich!=-1 && eventDragging && Sched.this.canEditEvents) {
     Dimension d = getSize();

    // Only x between the axis margin and X_disp short of the right edge is accepted, the same span
    // the chart uses.
    if (me.getX()>=X_disp && me.getX()<=d.width-X_disp) {

     // Fraction of the 24 hours. On a 1024-wide window, x 300 gives 270/964 = 0.2801, so hour 6,
     // and (0.2801-0.25)*1440 gives minute 43, that is 06:43. x 512 gives exactly 12:00.
     double oraDouble = ((double)(me.getX()-X_disp))/(d.width-2*X_disp);

     myEvents[infomenuWhich].hourStart = (int)(oraDouble*24.0);

     // The right edge maps to hour 24, which is clamped to 23:59.
     if (myEvents[infomenuWhich].hourStart==24) {
      myEvents[infomenuWhich].hourStart = 23;
      myEvents[infomenuWhich].minStart  = 59;
    } else
     {
      double o_rn = oraDouble-myEvents[infomenuWhich].hourStart/24.0;
      myEvents[infomenuWhich].minStart = (int) ( o_rn*24.0*60.0);
     }

    // The title shows the live time while dragging, padded as hh:mm.
    String cur = "Day: "+myTitle+"          Time: ";
    if (myEvents[infomenuWhich].hourStart<10) cur+="0";
    cur+=myEvents[infomenuWhich].hourStart+":";
    if (myEvents[infomenuWhich].minStart<10) cur+="0";
    cur+=myEvents[infomenuWhich].minStart;
    setTitle(cur);

    Sched.this.has_changed=true;
    repaint();
   }

    }
   if (classWhich!=-1 && eventDragging && Sched.this.canEditMostly) {
    Dimension d = getSize();
    // Inverse of the row formula, truncated. In a 768-high window, y 300 gives 20*160/558 = 5, so
    // row 5.
    int yPos = (MAX_ROWS*(me.getY()-2*Y_disp))/(d.height-3*Y_disp);

   if (cl_ypos[classWhich]!=yPos) {
    // A row held by another class or by the system class blocks the move, so two classes never
    // share a row through dragging.
    boolean canMove = true;
    for (int y1=0;y1<Sched.this.classesnr;y1++)
         if (cl_ypos[y1]==yPos)
          canMove = false;
     if (Sched.this.devClasses[SYS_CLASS]!=null && cl_ypos[SYS_CLASS]==yPos) canMove = false;

     if (canMove) {
      cl_ypos[classWhich] = yPos;
      Sched.this.has_changed=true;
      repaint();
     }
    }
    }
   }

   /**
    * Hit testing for hover, click and drag. An event takes priority over a class row.
    */
   public void mouseMoved(MouseEvent me) {
    Dimension d = getSize();
    int cmX = me.getX(), cmY = me.getY();

    boolean setClass = false;
    infomenupnt = 0;
   for (int y1=0;y1<myEventsNr;y1++) {
    if (myEvents[y1]!=null) {
     int eventY = cl_ypos[myEvents[y1].whichClass];
     // Same x and y as update uses on screen, with ini_x = X_disp and fin = window size.
     int evX = (int)Math.round((d.width-2*X_disp)*(myEvents[y1].hourStart+myEvents[y1].minStart/59.0)/24.0+X_disp);
     int evY = (d.height-3*Y_disp)*eventY/MAX_ROWS+2*Y_disp;

     // The hit box is the marker's centre plus or minus 4 pixels, since both bounds are strict.
     if (cmX>evX-5 && cmX<evX+5 && cmY>evY-5 && cmY<evY+5) {
	  // Every hit is added to infomenuArray, and infomenuWhich ends on the last hit in index
	  // order.
	  if (infomenuWhich==-1 || infomenuWhich!=y1) {
       classWhich = -1;
       infomenuWhich = y1;
      }
      setClass = true;
      infomenuArray[infomenupnt++]=y1;

     }
    }
   }
   if (setClass) return;

   for (int y=0;y<Sched.this.classesnr;y++)
    if (Sched.this.devClasses[y]!=null) {
     // A class row is hit within 6 pixels above or below its line.
     int yClass = (d.height-3*Y_disp)*cl_ypos[y]/MAX_ROWS+2*Y_disp;
     if (cmY>yClass-7 && cmY<yClass+7) {
      classWhich = y;
      return;
     }
    }
   if (Sched.this.devClasses[SYS_CLASS]!=null) {
     int yClass = (d.height-3*Y_disp)*cl_ypos[SYS_CLASS]/MAX_ROWS+2*Y_disp;
     if (cmY>yClass-7 && cmY<yClass+7) {
      classWhich = SYS_CLASS;
      return;
     }
   }
   // Nothing is under the cursor, so neither an event nor a row can be dragged.
   infomenuWhich = -1;
   classWhich = -1;
  }

        
    }
    /**
     * Permission flags, both false until init reads SCHEDPERM.
     */
    public boolean canEditEvents=false;
    public boolean canEditMostly=false;
    
    /**
     * Log filter range fields. init fills them from today at 00:00 to the current time.
     */
    public TextField from_day = new TextField(3);
    public TextField from_month = new TextField(3);
    public TextField from_year = new TextField(5);
    public TextField from_hour = new TextField(3);
    public TextField from_min = new TextField(3);
    public TextField to_day = new TextField(3);
    public TextField to_month = new TextField(3);
    public TextField to_year = new TextField(5);
    public TextField to_hour = new TextField(3);
    public TextField to_min = new TextField(3);
    
    private Label stateLabel= new Label("                                         ",Label.CENTER);
    /**
     * Warning language: 0 English, anything else Italian. It comes from the LANG parameter.
     */
    public int param_lang=0;
    
    /**
     * Line ending for export files, chosen by init from os.name: CRLF on Windows, LF elsewhere.
     */
    public String line_separator="";
    
	/**
	 * Save dialog for Export to File.
	 */
	private FileDialog dnlDialog;


	/**
	 * The order matters: xweb_model and the permissions are set before devices, commands and the
	 * area are built, the area is built before loadAll, and the system class is added last.
	 */
	public void init() {
		
		dnlDialog = new FileDialog(mF,"Choose Save Name",FileDialog.SAVE);
        
        String p_xweb=null;
        
		// XWEB must be numeric when present; parseInt throws otherwise.
		if ((p_xweb=getParameter("XWEB"))!=null) xweb_model = Integer.parseInt(p_xweb);
        
        if ((System.getProperty("os.name")).indexOf("Windows")!=-1) line_separator="\r\n";
        else line_separator="\n";

        String param_lang_str = getParameter("LANG");
        // LANG must be numeric when present, since valueOf throws otherwise. When it is absent,
        // English is used.
        if (param_lang_str!=null) param_lang = (Integer.valueOf(param_lang_str)).intValue() ;
        else param_lang=0;
        
        // A bad page ratio is logged and treated as 0, no margin.
        if (getParameter("XPAGEDIM")!=null) {
            try {x_page_ratio=Integer.parseInt(getParameter("XPAGEDIM"));}
            catch(Exception ejk) {
                System.err.println("XPR: "+ejk);
                x_page_ratio=0;
            }
        }
        if (getParameter("YPAGEDIM")!=null) {
            try {y_page_ratio=Integer.parseInt(getParameter("YPAGEDIM"));}
            catch(Exception ejk) {
                System.err.println("YPR: "+ejk);
                y_page_ratio=0;
            }
        }
        
        // Icons load for slots 0 to 9 whose parameter exists. A failed URL is logged and the slot
        // stays null.
        for (int ii=0; ii<MAX_PRINT_ICONS;ii++) {
            if (getParameter("ICON-PRINT-"+ii)!=null)
                try {
                    icona_print[ii] = getImage(new URL(getCodeBase(),getParameter("ICON-PRINT-"+ii)));
                    tracker.addImage(icona_print[ii],0);
                }
                catch(Exception ekjk) {
                    System.err.println("Error loading print icon "+ii);
                }
        }
        
        for (int ii=0; ii<MAX_PRINT_ICONS;ii++) {
            if (getParameter("ICON-MULT-"+ii)!=null)
                try {
                    icona_mult[ii] = getImage(new URL(getCodeBase(),getParameter("ICON-MULT-"+ii)));
                    tracker.addImage(icona_mult[ii],0);
                }
                catch(Exception ekjk) {System.err.println("Error loading multi icon "+ii);}
        }
        
        for (int ii=0; ii<MAX_PRINT_ICONS;ii++) {
            if (getParameter("ICON-EMAIL-"+ii)!=null)
                try {
                    icona_email[ii] = getImage(new URL(getCodeBase(),getParameter("ICON-EMAIL-"+ii)));
                    tracker.addImage(icona_email[ii],0);
                }
                catch(Exception ekjk) {System.err.println("Error loading email icon "+ii);}
        }
        
        for (int ii=0; ii<MAX_PRINT_ICONS;ii++) {
            if (getParameter("ICON-FAX-"+ii)!=null)
                try {
                    icona_fax[ii] = getImage(new URL(getCodeBase(),getParameter("ICON-FAX-"+ii)));
                    tracker.addImage(icona_fax[ii],0);
                }
                catch(Exception ekjk) {System.err.println("Error loading fax icon "+ii);}
        }
        
        for (int ii=0; ii<MAX_SYSTEM_ICONS;ii++) {
            if (getParameter("ICON-SYS-"+ii)!=null)
                try {
                    icona_sys[ii] = getImage(new URL(getCodeBase(),getParameter("ICON-SYS-"+ii)));
                    tracker.addImage(icona_sys[ii],0);
                }
                catch(Exception ekjk) {System.err.println("Error loading system icon "+ii);}
        }
        
		// Each receiver needs a name and a numeric uid. Missing or non-numeric email and fax flags
		// count as 0, no channel.
		if (getParameter("DEST_NUM")!=null) {
            
            int p_num = Integer.parseInt(getParameter("DEST_NUM"));
            
            for (int ii=0; ii<p_num; ii++) {
                int p_email=0;
                int p_fax=0;
                try{
                    p_email= Integer.parseInt(getParameter("DEST_EMAIL_"+ii));
                }
                catch(Exception exe){
                }
                try{
                    p_fax= Integer.parseInt(getParameter("DEST_FAX_"+ii));                    
                }
                catch(Exception exf){
                }

                
                destinatari[destinatari_nr++] = new Destinatario(getParameter("DEST_NAME_"+ii),p_fax,p_email,Integer.parseInt(getParameter("DEST_UID_"+ii)));
            }
            
		}
        // Item order matches the template handler: 1 ticks each device's first label, 2 ticks all,
        // 3 clears all.
        template_choice.add(" ---- ");
        template_choice.add("H.A.C.C.P. Probe 1");
        template_choice.add("Set All");
        template_choice.add("Reset All");
        template_choice.addItemListener(this);
        setBackground(blu_chiaro);
        setForeground(Color.black);
        stateLabel.setForeground(Color.black);
        stateLabel.setFont(appFont);
        stateLabel.setText("Loading Scheduler...");
        this.add(stateLabel);
        
        
        
        // SCHEDPERM 0 allows viewing only, 1 allows event edits, 2 or no parameter allows
        // everything. Any other value leaves both flags false.
        if(getParameter("SCHEDPERM")!=null){
			if (getParameter("SCHEDPERM").equals("0")) {
				canEditEvents=false; canEditMostly=false;
			}
			if (getParameter("SCHEDPERM").equals("1")) {
				canEditEvents=true; canEditMostly=false;
			}
			if (getParameter("SCHEDPERM").equals("2")) {
				canEditEvents=true; canEditMostly=true;
			}
		}
		else{
			canEditEvents=true; canEditMostly=true;
		}
        
        
        this.setFont(appFont);
        
        // Shared modal error dialog used by the event confirm handlers for a bad time or no data.
        errWindow = new Dialog(mF,"Date Error",true);
        errWindow.setLayout(new GridLayout(0,1));
        errWindow.setBounds((screenSize.width/2)-185,(screenSize.height/2)-60,370,120);
        errWindow.setBackground(blu_scuro);
        errWindow.setForeground(Color.black);
        Label errLabel = new Label("Inserted Data Contains Errors or No Data!",Label.CENTER);
        errLabel.setBackground(blu_scuro);
        errLabel.setForeground(Color.black);
        errWindow.add(errLabel);
        Panel errorButtonsPanel = new Panel();
        Button errorButton = new Button("Ok");
        errorButton.setBackground(blu_scuro);
        errorButton.setForeground(Color.black);
        errorButton.setActionCommand("ERCLOSE");
        errorButton.addActionListener(this);
        errorButtonsPanel.add(errorButton);
        errWindow.add(errorButtonsPanel);
        
        logWindow = new Dialog(mF,"Log Filters Selection",true);
        logWindow.setLayout(new GridLayout(0,1));
        logWindow.setBounds((screenSize.width/2)-(410/2),(screenSize.height/2)-90,410,180);
        logWindow.setBackground(blu_scuro);
        logWindow.setForeground(Color.black);
        
        from_month.setForeground(Color.black);
        from_day.setForeground(Color.black);
        from_year.setForeground(Color.black);
        from_hour.setForeground(Color.black);
        from_min.setForeground(Color.black);
        
        to_month.setForeground(Color.black);
        to_day.setForeground(Color.black);
        to_year.setForeground(Color.black);
        to_hour.setForeground(Color.black);
        to_min.setForeground(Color.black);
        
        // The range defaults to the whole of today: from 00:00 up to now, with single-digit parts
        // padded, so a day of 5 shows 05.
        GregorianCalendar gc_today = new GregorianCalendar();
        gc_today.setTime(new Date());
        int today_mese=gc_today.get(Calendar.MONTH)+1;
        int today_anno=gc_today.get(Calendar.YEAR);
        int today_giorno=gc_today.get(Calendar.DATE);
        int today_ore=gc_today.get(Calendar.HOUR_OF_DAY);
        int today_min=gc_today.get(Calendar.MINUTE);
        to_year.setText(""+today_anno);
        from_year.setText(""+today_anno);
        if (today_giorno<10) {
            from_day.setText("0"+today_giorno);
            to_day.setText("0"+today_giorno);
        }
        else {
            from_day.setText(""+today_giorno);
            to_day.setText(""+today_giorno);
        }
        if (today_mese<10) {
            from_month.setText("0"+today_mese);
            to_month.setText("0"+today_mese);
        }
        else {
            from_month.setText(""+today_mese);
            to_month.setText(""+today_mese);
        }
        if (today_ore<10) {
            to_hour.setText("0"+today_ore);
        }
        else {
            to_hour.setText(""+today_ore);
        }
        if (today_min<10) {
            to_min.setText("0"+today_min);
        }
        else {
            to_min.setText(""+today_min);
        }
        
        from_hour.setText("00");
        from_min.setText("00");
        
        Panel logWindowPanel_1 = new Panel();
        
        GridBagConstraints ex = new GridBagConstraints();
        logWindowPanel_1.setLayout(new GridBagLayout());
        
        
        classesList_2.setForeground(Color.black);
        
        Label logFrom = new Label("From:");
		logFrom.setForeground(Color.black);
		ex.gridx = 0;
        ex.gridy = 0;
        ex.gridwidth = 1;
        ex.gridheight = 1;
		ex.fill=ex.NONE;
		ex.anchor = ex.NORTH;
        ex.weightx = 0.0;
        ex.weighty = 0.0;
		
        logWindowPanel_1.add(logFrom,ex);
        
        Panel logFromP = new Panel();
        logFromP.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
        Label slash = new Label("/",Label.CENTER);
        slash.setForeground(Color.black);        
        logFromP.add(from_day);
        logFromP.add(slash);
        slash = new Label("/",Label.CENTER);
        slash.setForeground(Color.black);
        logFromP.add(from_month);
        logFromP.add(slash);
        slash = new Label(" ",Label.CENTER);
        slash.setForeground(Color.black);
        logFromP.add(from_year);
        logFromP.add(slash);
        slash = new Label(":",Label.CENTER);
        slash.setForeground(Color.black);
        logFromP.add(from_hour);
        logFromP.add(slash);
        logFromP.add(from_min);
        ex.gridx = 1;
        ex.gridy = 0;
        ex.gridwidth = 1;
        ex.gridheight = 1;
		ex.fill=ex.HORIZONTAL;
		ex.anchor = ex.NORTH;
        ex.weightx = 1.0;
        ex.weighty = 0.0;
        logWindowPanel_1.add(logFromP,ex);
        
        
        
        Label logTo = new Label("To:");
		logTo.setForeground(Color.black);
		ex.gridx = 0;
        ex.gridy = 1;
        ex.gridwidth = 1;
        ex.gridheight = 1;
		ex.fill=ex.NONE;
		ex.anchor = ex.NORTH;
        ex.weightx = 0.0;
        ex.weighty = 0.0;
        logWindowPanel_1.add(logTo,ex);
        
        Panel logToP = new Panel();
        logToP.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
        
        slash = new Label("/",Label.CENTER);
        slash.setForeground(Color.black);
        logToP.add(to_day);
        logToP.add(slash);
        slash = new Label("/",Label.CENTER);
		slash.setForeground(Color.black);
        logToP.add(to_month);
        logToP.add(slash);
        slash = new Label(" ",Label.CENTER);
		slash.setForeground(Color.black);
        logToP.add(to_year);
        logToP.add(slash);
        slash = new Label(":",Label.CENTER);
		slash.setForeground(Color.black);
        logToP.add(to_hour);
        logToP.add(slash);
        logToP.add(to_min);
        ex.gridx = 1;
        ex.gridy = 1;
        ex.gridwidth = 1;
        ex.gridheight = 1;
		ex.fill=ex.HORIZONTAL;			
		ex.anchor = ex.NORTH;
        ex.weightx = 1.0;
        ex.weighty = 0.0;
        logWindowPanel_1.add(logToP,ex);
        
        
        Label logClass = new Label("Class:");
		logClass.setForeground(Color.black);
		ex.gridx = 0;
        ex.gridy = 2;
        ex.gridwidth = 1;
        ex.gridheight = 1;
		ex.fill=ex.NONE;
		ex.anchor = ex.NORTH;
        ex.weightx = 0.0;
        ex.weighty = 0.0;
        logWindowPanel_1.add(logClass,ex);
        
        ex.gridx = 1;
        ex.gridy = 2;
        ex.gridwidth = 1;
        ex.gridheight = 1;
		ex.fill=ex.NONE;
		ex.anchor = ex.CENTER;
        ex.weightx = 0.0;
        ex.weighty = 0.0;
        logWindowPanel_1.add(classesList_2,ex);
		
		
		Panel logButtonsPanel = new Panel();
        Button logCont = new Button("Continue");
        logCont.setForeground(Color.black);
        logCont.setBackground(blu_scuro);
        logCont.setActionCommand("logOK");
        logCont.addActionListener(this);
        logButtonsPanel.add(logCont);
        Button logCanc = new Button("Cancel");
        logCanc.setForeground(Color.black);
        logCanc.setBackground(blu_scuro);
        logCanc.setActionCommand("logCANC");
        logCanc.addActionListener(this);
        logButtonsPanel.add(logCanc);

		ex.gridx = 0;
        ex.gridy = 3;
        ex.gridwidth = 2;
        ex.gridheight = 1;
		ex.fill=ex.NONE;
        ex.anchor = ex.NORTH;
        ex.weightx = 1.0;
        ex.weighty = 0.0;
		logWindowPanel_1.add(logButtonsPanel,ex);
        logWindow.add(logWindowPanel_1);
        
        // Non-modal output window that spans the screen width less 40, with a Close button and a
        // Delete Logs button.
        logWindowStuff = new Dialog(mF,"Log Output",false);
        logWindowStuff.setLayout(new GridBagLayout());
        logWindowStuff.setBounds(20,(screenSize.height/2)-200,screenSize.width-40,400);
        logWindowStuff.setBackground(blu_scuro);
        logWindowStuff.setForeground(Color.black);
        ex.gridx = 0;
        ex.gridy = 0;
        ex.gridwidth = 1;
        ex.gridheight = 1;
		ex.fill=ex.BOTH;
		ex.anchor = ex.NORTH;
        ex.weightx = 1.0;
        ex.weighty = 1.0;
        logWindowTA.setForeground(Color.black);
        logWindowStuff.add(logWindowTA,ex);
        Panel logStuffButtonsPanel = new Panel();
        Button closeLog = new Button("Close");
        closeLog.setForeground(Color.black);
        closeLog.setBackground(blu_scuro);
        closeLog.setActionCommand("logCW");
        closeLog.addActionListener(this);
        logStuffButtonsPanel.add(closeLog);
        Button deleteLog = new Button("Delete Logs");
        deleteLog.setForeground(Color.black);
        deleteLog.setBackground(blu_scuro);
        deleteLog.setActionCommand("logDW");
        deleteLog.addActionListener(this);
        logStuffButtonsPanel.add(deleteLog);
        ex.gridx = 0;
        ex.gridy = 1;
        ex.gridwidth = 1;
        ex.gridheight = 1;
		ex.fill=ex.NONE;
		ex.anchor = ex.NORTH;
        ex.weightx = 1.0;
        ex.weighty = 0.0;
        logWindowStuff.add(logStuffButtonsPanel,ex);
        
        // Gives the calendar this applet before anything can open it.
        calendario.start(schedRef);                
        calendario.setSize(310,400);
        
        
		// Four printing marker colors. Their index selects from the 10 printing icon slots.
		eventPrintingColor.add("Blue");
        eventPrintingColor.add("Gray");
        eventPrintingColor.add("Red");
		eventPrintingColor.add("Green");
		
		// Same order as decodeColor codes 0 to 11. Index 3, Red, is the default.
		eventColor.add("Orange");
        eventColor.add("Blue");
        eventColor.add("Yellow");
		eventColor.add("Red");
		eventColor.add("Pink");
        eventColor.add("Green");
        eventColor.add("Magenta");
        eventColor.add("Gray");
        eventColor.add("LightGray");
        eventColor.add("DarkGray");
        eventColor.add("Cyan");
        eventColor.add("Black");
		eventColor.select(3);
		
		
		// Ten system marker colors. The index only selects an icona_sys slot and is not a
		// decodeColor code.
		eventSysColor.add("Orange");
        eventSysColor.add("Blue");
        eventSysColor.add("Cyan");
        
        eventSysColor.add("Yellow");
        eventSysColor.add("Gray");
		eventSysColor.add("Brown");
		
		eventSysColor.add("Black");
        eventSysColor.add("Pink");
        eventSysColor.add("Red");
		eventSysColor.add("Green");

  
        // Item order gives the shape codes 0 to 4 that update and LegendaWin draw.
        eventShape.add("Circle");
        eventShape.add("Square");
        eventShape.add("Triangle");
		eventShape.add("Line");
        eventShape.add("Romboid");
		
		Panel m1=new Panel();
        GridLayout gr1=new GridLayout(1,0);
        m1.setLayout(gr1);
		
        // Devices are read while UIDDISP-n exists, so numbering must be consecutive from 0.
        // ADRDISP-n must be numeric.
        while (getParameter("UIDDISP-"+devDatanr)!=null) {
			devData[devDatanr] = new DispData(Integer.parseInt(getParameter("ADRDISP-"+devDatanr)),getParameter("NOMEDISP-"+devDatanr),getParameter("TYPEDISP-"+devDatanr),getParameter("CMDDISP-"+devDatanr),Integer.parseInt(getParameter("UIDDISP-"+devDatanr)),getParameter("AN-VALS-"+devDatanr),getParameter("DIG-VALS-I-"+devDatanr),getParameter("DIG-VALS-OE-"+devDatanr),getParameter("DIG-VALS-SE-"+devDatanr));
            devDatanr++;
        }
        
        // Typologies are added in first-seen order after --- and All. A null typology is skipped.
        deviceType.add("---");
        boolean trovato=false;
        deviceType.add("All");
      
        for (int cc=0; cc<devDatanr; cc++) {
            trovato=false;
            for (int dd=0; dd<deviceType.getItemCount(); dd++) {
                if (deviceType.getItem(dd).equals(devData[cc].typology)) trovato=true;
            }
            if (trovato==false && devData[cc].typology!=null) deviceType.add(devData[cc].typology);

        }
        deviceType.addItemListener(this);
        
		int i=0;
        // Commands are read while CMD-i exists, with the position i as the id.
        while (getParameter("CMD-"+i)!=null) {
            
            allCommands[i] = new Comando(getParameter("CMD-"+i),i);
            i++;
        }
        allCommandsNR = i;
		i = 0;
        while (getParameter("EC-CMDCHK-"+i)!=null) {
			extraDefs[i] = new ExtraDef(getParameter("EC-CMDCHK-"+i));
			i++;
        }
		extraDefsNR=i;
		// Edit Class dialog listing classesList. Its buttons report to the applet's
		// actionPerformed.
		classesListWin = new Dialog(mF,"Class Selection",false);
        classesListWin.setLayout(new GridLayout(0,1,0,0));
        classesListWin.setBounds((screenSize.width/2)-160,(screenSize.height/2)-55,320,110);
        classesListWin.setBackground(blu_scuro);
        classesListWin.setForeground(Color.black);
        classesList.setForeground(Color.black);
        classesListWin.add(classesList);
        Panel classesListButtonsPanel = new Panel();
        classesListButtonsPanel.setLayout(new GridLayout(1,0,0,0));
        Button edClass = new Button("Edit");
        edClass.setForeground(Color.black);
        edClass.setBackground(blu_scuro);
        edClass.setActionCommand("edClass");
        edClass.addActionListener(this);
        classesListButtonsPanel.add(edClass);
        Button delClass = new Button("Delete");
        delClass.setForeground(Color.black);
        delClass.setBackground(blu_scuro);
        delClass.setActionCommand("delClass");
        delClass.addActionListener(this);
        classesListButtonsPanel.add(delClass);
        Button closeEdit = new Button("Close");
        closeEdit.setForeground(Color.black);
        closeEdit.setBackground(blu_scuro);
        closeEdit.setActionCommand("closeEdit");
        closeEdit.addActionListener(this);
        classesListButtonsPanel.add(closeEdit);
        classesListWin.add(classesListButtonsPanel);
        stateLabel.setText("Scheduler Started!");
        
        // The area is created only after permissions, colors, devices and commands exist, because
        // its constructor reads them.
        dispAreas[0] = new DispArea(this,0);
        
        try {
            // Blocks until every registered icon has loaded or failed.
            tracker.waitForAll();
        }
        catch(Exception eww) {}
		
		
                loadAll();
                // For model 3000 the system class takes the reserved last slot. It has no devices,
                // so its device loops never run.
                if (xweb_model==3000) devClasses[SYS_CLASS] = new DispClass("XWEB System Events",null,0);
		
	}

    //DEVICE LIST
    public int windowIndexes[] = new int[MAX_DISPOSITIVOS];    //indexes into devData of the listed devices
    /**
     * windowCBS[k] is the checkbox on row k of the class dialog, and windowIndexes[k] is the
     * devData index it stands for. totalIndexes counts the rows.
     */
    public Checkbox windowCBS[] = new Checkbox[MAX_DISPOSITIVOS];
    public int totalIndexes=0;
    /**
     * Name typed for the class being created or edited.
     */
    public TextField windowName = new TextField(26); //class name

    /**
     * Modal class definition dialog, rebuilt whenever the filter changes.
     */
    public Dialog devicesWin;
    public void itemStateChanged(ItemEvent e){
        if ( e.getItemSelectable() == deviceType ) { //Device List with choice of type
            int last_cb=0;
            // Picking a typology inside the open dialog lands here. The old dialog is hidden,
            // which also releases the call that showed it.
            if (devicesWin != null) {
                devicesWin.setVisible(false);
            }
                devicesWin = new Dialog(mF, "Class Definition", true);
                devicesWin.setBackground(blu_scuro);
                devicesWin.setForeground(Color.black);
                ScrollPane ssp = new ScrollPane();
                Panel ppp = new Panel();
                Panel checkboxList = new Panel();

                devicesWin.setLayout(new GridBagLayout());
                GridBagConstraints c = new GridBagConstraints();

                // A device is listed when its typology equals the chosen item, or when All is
                // chosen.
                checkboxList.setLayout(new GridBagLayout());
                //populate the checkbox list;
                for (int i=0;i<devDatanr;i++){
                    //add checkboxes
                    if ( devData[i].typology!=null && devData[i].typology.equals(deviceType.getSelectedItem()) || deviceType.getSelectedItem().equals("All")) {
                        boolean ltrst=false;
                        //check if it's original status was true
                        if (editingClass){
                            // When editing, devices already in the class start ticked.
                            for (int j=0;j<devClasses[editingClassWhich].dispNr;j++)
                                if (devClasses[editingClassWhich].dispositivi[j] == i) ltrst=true;
                        }

                        windowCBS[last_cb] = new Checkbox(devData[i].nomeDisp_orig, ltrst) ;
                        c.gridx = 0;
                        c.gridy = last_cb;
                        c.gridwidth = 1;
                        c.gridheight = 1;
                        c.fill = GridBagConstraints.HORIZONTAL;
                        c.anchor = GridBagConstraints.NORTH;
                        c.weightx = 1.0;
                        c.weighty = 0.0;
                        checkboxList.add(windowCBS[last_cb],c);
                        windowIndexes[last_cb]=i;
                        last_cb++;
                    }
                }

                c.gridx = 0;
                c.gridy = last_cb;
                c.gridwidth = 1;
                c.gridheight = 1;
                c.fill = GridBagConstraints.HORIZONTAL;
                c.anchor = GridBagConstraints.NORTH;
                c.weightx = 0.0;
                c.weighty = 1.0;
                // Filler with weighty 1 keeps the checkbox list at the top.
                checkboxList.add(new Panel(),c);

                totalIndexes = last_cb;

                ssp.setSize(350,350);
                ssp.add(checkboxList);
                ppp.setLayout(new GridLayout(2,2));
                ppp.setFont(appBoldFont);
                ppp.add( new Label("Class Name:") );
                ppp.add(windowName);
                windowName.setForeground(Color.black);
                if (editingClass) windowName.setText(devClasses[editingClassWhich].className);
                c.gridx = 0;
                c.gridy = 0;
                c.gridwidth = 2;
                c.gridheight = 1;
                c.fill = GridBagConstraints.HORIZONTAL;
                c.anchor = GridBagConstraints.CENTER;
                c.weightx = 1;
                c.weighty = 0.0;
                devicesWin.add(ppp,c);
                ppp.add( new Label("Typology Filter:") );
                ppp.add(deviceType);
                deviceType.setForeground(Color.black);
                c.gridx = 0;
                c.gridy = 1;
                c.fill = GridBagConstraints.HORIZONTAL;
                c.anchor = GridBagConstraints.CENTER;
                c.weighty = 0.0;
                devicesWin.add(ppp,c);
                c.gridy = 2;
                c.fill = GridBagConstraints.BOTH;
                c.weighty = 1.0;
                devicesWin.add(ssp,c);
                Panel bpnl= new Panel();
                Button button;
                button  = new Button("Select All");button.setForeground(Color.black);button.setBackground(blu_scuro);
                button.setActionCommand("selAll");button.addActionListener(this);
                bpnl.add(button);

                button  = new Button("Deselect All");button.setForeground(Color.black);button.setBackground(blu_scuro);
                button.setActionCommand("deselAll");button.addActionListener(this);
                bpnl.add(button);
                bpnl.setLayout(new GridLayout(2,2,0,0));
                if (editingClass) button  = new Button("Apply Changes"); else  button  = new Button("Create");
                button.setForeground(Color.black);button.setBackground(blu_scuro);
                button.setActionCommand("contDev");button.addActionListener(this);
                bpnl.add(button);
                button = new Button("Cancel");
                button.setForeground(Color.black);button.setBackground(blu_scuro);
                button.setActionCommand("cancDev");button.addActionListener(this);
                bpnl.add(button);
                c.gridy = 3;
                c.gridwidth = 1;
                c.gridheight = 2;
                c.weighty = 0.0;
                devicesWin.add(bpnl,c);

                Panel bpnl_2= new Panel();
                eventTypeChoice = new Choice();
                eventTypeChoice.add("Command Event");
                eventTypeChoice.add("HACCP Event");
                bpnl_2.add(eventTypeChoice);
                button = new Button("Add");button.setForeground(Color.black);button.setBackground(blu_scuro);
                button.setActionCommand("contDevAdd");button.addActionListener(this);
                bpnl_2.add(button);
                c.gridy = 4;
                c.gridx = 1;
                c.fill = GridBagConstraints.NONE;
                c.anchor = GridBagConstraints.EAST;
                c.weightx = 1.0;
                c.weighty = 0.0;
                devicesWin.add(bpnl_2,c);

                devicesWin.setBounds(screenSize.width/2-230, screenSize.height/2-250, 460, 500);
                // setVisible on a modal dialog blocks this handler until the dialog is hidden, so
                // setResizable runs only after it closes.
                devicesWin.setVisible(true);
                devicesWin.setResizable(false);
        } else
        if ( e.getItemSelectable() == template_choice ) {   // In case of selection of an item in the template list
            // Applies a Fast Selection to the label checkboxes of lastClass's devices. Item 0 does
            // nothing.
            int what = template_choice.getSelectedIndex();
            if (what == 0) { return; }   //Select Template
            // Each device's labels are changed in turn, and a device with no labels is skipped
            // through the catch.
            for (int i=0; i <devClasses[lastClass].dispNr; i++) {
                if (what == 2) { //all selected
                    for (int qual2=0;qual2<devData[devClasses[lastClass].dispositivi[i]].analNR;qual2++) {
                        try{
                            devData[ devClasses[lastClass].dispositivi[i] ].labels_orig[qual2].setState(true); }catch(Exception exep){}

                    }
                } else
                if (what == 1) { //first label
                        try{
                            // Ticks only label 0 of each device, for example the first probe.
                            devData[ devClasses[lastClass].dispositivi[i] ].labels_orig[0].setState(true);}catch(Exception exep){}
                } else
                if (what == 3) { //deselect all
                    for (int qual2=0;qual2<devData[devClasses[lastClass].dispositivi[i]].analNR;qual2++) {
                        try{
                            devData[ devClasses[lastClass].dispositivi[i] ].labels_orig[qual2].setState(false);}catch(Exception exep){}
                    }
                }
            }
        }
     }

     /**
      * editingClassWhich is the devClasses index of the class being edited, and editingWhichIndex
      * its classesList position. After a new class is added, editingWhichIndex is that class's
      * position.
      */
     public boolean editingClass =false;
     public int editingClassWhich=0;
     public int editingWhichIndex=0;

     /**
      * Cleared by the event dialogs once they have used it, and by contDev when the name is
      * missing.
      */
     public boolean addAlsoEvent = false;  //if we have to add an event when creating

     /**
      * Handles class list, class dialog, log and error buttons. Action commands are compared with
      * == against literals.
      */
     public void actionPerformed(ActionEvent e)
     {
        // Closes the class dialog and leaves edit mode.
        if (e.getActionCommand()=="cancDev") {
           if (devicesWin != null ) devicesWin.setVisible(false);
           devicesWin.setVisible(false);
           editingClass = false;
         } else if (e.getActionCommand()=="edClass") {
            editingClass = true;
            // classesList has no placeholder, so the walk runs until the count exceeds the index.
            // With [A, null, B], list index 1 (B) walks three slots and gives 2.
            editingWhichIndex = classesList.getSelectedIndex();  //modify this class
            int cDr =0;
            editingClassWhich=0;
            for (int i=0;cDr<=editingWhichIndex && i<classesnr; i++) {
                 editingClassWhich++;
                 if (devClasses[i] != null) cDr++;
            }
            editingClassWhich--;
            // The dialog opens with All, so every device is listed and the class's own devices are
            // ticked.
            deviceType.select(1);
            itemStateChanged(new ItemEvent(deviceType, ItemEvent.ITEM_STATE_CHANGED, deviceType, ItemEvent.SELECTED));
         } else if (e.getActionCommand()=="delClass") {  //delete a class
            warnDialog = new Dialog(mF,"Warning",true);
                warnDialog.setBackground(blu_scuro);
                        warnDialog.setForeground(Color.black);
            warnDialog.setLayout(new GridLayout(0,1));
            warnDialog.add(new Label("The Class and all associated Events will be deleted!",Label.CENTER) );
            Panel pp= new Panel();   pp.setBackground(blu_scuro);
            Button be;
                be = new Button("Continue");    be.setBackground(blu_scuro);  be.setForeground(Color.black);
                be.setActionCommand("delClassOk"); be.addActionListener(this); pp.add(be);
                be = new Button("Cancel");    be.setBackground(blu_scuro);  be.setForeground(Color.black);
                be.setActionCommand("delClassCanc"); be.addActionListener(this); pp.add(be);
            warnDialog.add(pp); warnDialog.setBounds(screenSize.width/2-180, screenSize.height/2-50, 360, 100);warnDialog.setVisible(true);
         } else if (e.getActionCommand()=="delClassCanc") {  //delete class cancelled
            warnDialog.setVisible(false);
         } else if (e.getActionCommand()=="delClassOk") {  //delete class okay
            warnDialog.setVisible(false);
            // Same list-to-class mapping as edClass.
            editingWhichIndex = classesList.getSelectedIndex();  //delete this class
            int cDr =0;
            editingClassWhich=0;
            for (int i=0;cDr<=editingWhichIndex && i<classesnr; i++) {
                 editingClassWhich++;
                 if (devClasses[i] != null) cDr++;
            }
            editingClassWhich--;
            // The slot is nulled, not removed, so other classes keep their indices and events.
            devClasses[editingClassWhich] = null;
            //remove all this class events!
            for (int i=0;i<areasnr;i++)
                if (dispAreas[i] != null) {
                    // The row is freed, and the class's events are removed from every area and
                    // every stored day.
                    dispAreas[i].cl_ypos[editingClassWhich]=-3636;
                    //clear
                    for (int i2=0;i2<dispAreas[i].myEventsNr;i2++)
                        if (dispAreas[i].myEvents[i2] != null&& dispAreas[i].myEvents[i2].whichClass==editingClassWhich) {
                            dispAreas[i].myEvents[i2] = null;
                        }
                }
            for (int i=0;i<=giornateNr;i++)
                if (giornate[i] != null)
                    for (int i2=0;i2<giornate[i].myEventsNr;i2++)
                        if (giornate[i].myEvents[i2] != null && giornate[i].myEvents[i2].whichClass==editingClassWhich)
                            giornate[i].myEvents[i2] = null;
            // classesList_2 holds the same entry one position later.
            classesList.remove(editingWhichIndex);
            classesList_2.remove(editingWhichIndex+1);

            for (int i=0;i<areasnr;i++)
                if (dispAreas[i] != null ) {
                    //so we makes things repainted
                    dispAreas[i].repaint();
                    if (dispAreas[i].legendaWin != null)
                            if (dispAreas[i].legendaWin.isVisible()) dispAreas[i].legendaWin.calc();

                }
            has_changed = true;
         } else if (e.getActionCommand()=="closeEdit") {  //close edit class
            if (classesListWin != null ) classesListWin.setVisible(false);
         } else if (e.getActionCommand()=="contDevAdd") {  // add a class (all in one)
            // Create Class followed by an event: the flag tells okNDevFin to open the event dialog
            // next.
            addAlsoEvent=true;
            actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "contDev"));
         } else if (e.getActionCommand()=="contDev") {  // add a class
            // An empty name is rejected, and the pending event is cancelled.
            if (windowName.getText().length() < 1 ) {
                warnDialog  = new Dialog(mF,"Warning",true);
                    warnDialog.setBackground(blu_scuro);
                            warnDialog.setForeground(Color.black);
                warnDialog.setLayout(new GridLayout(0,1));
                warnDialog.add(new Label("Please insert a Name for this Class",Label.CENTER) );
                Panel pp= new Panel();
                Button be;
                    be = new Button("Back");  be.setActionCommand("backNoNam"); be.setBackground(blu_scuro);  be.setForeground(Color.black);  be.addActionListener(this);pp.add(be);
                warnDialog.add(pp); warnDialog.setBounds(screenSize.width/2-120, screenSize.height/2-50, 240, 100);warnDialog.setVisible(true);
                addAlsoEvent=false;
            } else
                    actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "okNDev"));
         } else if (e.getActionCommand()=="backNoNam") {
                warnDialog.setVisible(false);
         } else if (e.getActionCommand()=="okNDev") {
            // A new class is created at once. An edited class is first checked against its
            // existing events.
            if (!editingClass) actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "okNDevFin")); else {
                //check if there are some events which are incompatible with the new configuration!
                //that is if there are events which use a command of a device which is
                //not here
                boolean warnIT = false;
                for (int zaq=0;zaq<areasnr;zaq++)  //go all areas
                      if (dispAreas[zaq]!=null){
                        for (int zazq=0;zazq<dispAreas[zaq].myEventsNr;zazq++)  //each event
                            if (dispAreas[zaq].myEvents[zazq] != null) if (dispAreas[zaq].myEvents[zazq].whichClass==editingClassWhich) {
                                //check if the dev is there
                                for (int ii=0;ii<totalIndexes;ii++) {
                                    boolean present=false;
                                    // Each ticked device must have every event's command. A single
                                    // device without it raises the warning, and the edit is
                                    // blocked until corrected.
                                    if (windowCBS[ii].getState() ) {
                                        for (int kk=0;kk<devData[windowIndexes[ii]].cmds_nr;kk++)
                                         if (devData[windowIndexes[ii]].commands[kk] == dispAreas[zaq].myEvents[zazq].whichCmd)
                                                present = true;
                                        if (present==false) {warnIT=true;}
                                    }
                                }
                            }
                }
                if (warnIT) {
                    warnDialog = new Dialog(mF,"Warning",true);
                    warnDialog.setBackground(blu_scuro);
                         warnDialog.setForeground(Color.black);
                    warnDialog.setLayout(new GridLayout(0,1));
                    warnDialog.add(new Label("At least one Existing Event is incompatible",Label.CENTER) );
                    warnDialog.add(new Label("with the new Class definition, please correct.",Label.CENTER) );
                    Panel pp= new Panel();
                    Button be;
                        be = new Button("Back");  be.setBackground(blu_scuro);  be.setForeground(Color.black);  be.setActionCommand("backNoNam"); be.addActionListener(this);pp.add(be);
                    warnDialog.add(pp); warnDialog.setBounds(screenSize.width/2-220, screenSize.height/2-55, 440, 110);warnDialog.setVisible(true);
                } else
                    actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "okNDevFin"));
            }
         } else if (e.getActionCommand()=="okNDevFin") {
            if ( devicesWin != null) devicesWin.setVisible(false);
            int howmany=0;
            int pll[] = new int[MAX_DISPOSITIVOS];
            // Collects the devData indices of the ticked rows, in list order.
            for (int i=0;i<totalIndexes;i++) { if (windowCBS[i].getState() )  {pll[howmany] = windowIndexes[i]; howmany++;} }
            if (editingClass) {
                // Editing replaces the class object in its slot. Its index, row and events stay,
                // and only the name and devices change.
                devClasses[editingClassWhich] = new DispClass(windowName.getText(), pll, howmany);
                classesList.remove(editingWhichIndex);
                classesList.insert(devClasses[editingClassWhich].className,editingWhichIndex);
                classesList_2.remove(editingWhichIndex+1);
                classesList_2.insert(devClasses[editingClassWhich].className,editingWhichIndex+1);
                for (int i=0;i<areasnr;i++)
                    if (dispAreas[i] != null) {
                        dispAreas[i].repaint();
                    }
            } else {
                // A new class goes at classesnr. It has no row until the next paint assigns one.
                devClasses[classesnr] = new DispClass(windowName.getText(), pll, howmany);
                classesList.add(windowName.getText());
                classesList_2.add(windowName.getText());
                // Records the new class's classesList position, which the event dialogs use to
                // preselect it.
                editingWhichIndex=0;
                for (int i=0;i<classesnr;i++) if (devClasses[i] != null) editingWhichIndex++;
                classesnr++;
            }
            has_changed = true;
            for (int i=0;i<areasnr;i++) if (dispAreas[i] != null) dispAreas[i].repaint(); //repaint the new classes' place
            if (addAlsoEvent) { //you added it from the events button so add also the event!
                // eventTypeChoice chooses the dialog, which opens on the area that started the
                // class creation.
                eventType = eventTypeChoice.getSelectedIndex();
                if (eventType==0) dispAreas[calledFromWhich].actionPerformed(new ActionEvent(dispAreas[calledFromWhich], ActionEvent.ACTION_PERFORMED, "addEvent")); else
                if (eventType==1) dispAreas[calledFromWhich].actionPerformed(new ActionEvent(dispAreas[calledFromWhich], ActionEvent.ACTION_PERFORMED, "addPrintingEvent")); else
                if (eventType==2) dispAreas[calledFromWhich].actionPerformed(new ActionEvent(dispAreas[calledFromWhich], ActionEvent.ACTION_PERFORMED, "addSystemEvent"));
            }
                editingClass = false; //end
         } else if (e.getActionCommand()=="logCW") { //cancel writing
            logWindowStuff.setVisible(false);
         } else if (e.getActionCommand()=="logDW") {
            // Delete Logs hands the work to a SchedClosure started here.
            new SchedClosure(this).start();
         } else if (e.getActionCommand()=="logOK") { //confirm login
            logWindow.setVisible(false);
            // The filter dialog closes before the log work starts.
            new SchedClosure2(this).start();
         } else if (e.getActionCommand()=="logCANC") { //cancel login
            logWindow.setVisible(false);
         } else if (e.getActionCommand()=="justContWarn") {
            if (warnDialog != null) warnDialog.setVisible(false);
         } else if (e.getActionCommand()=="selAll") {
            for (int i=0;i<totalIndexes;i++) { windowCBS[i].setState(true); }
         } else if (e.getActionCommand()=="deselAll") {
            for (int i=0;i<totalIndexes;i++) { windowCBS[i].setState(false); }
         } else if (e.getActionCommand()=="ERCLOSE") {
            errWindow.setVisible(false);
         }

     }


	/**
	 * DispArea's saveAll action calls this right after sending GIO- for the current day, so
	 * giornate already holds the area's working events when the save starts.
	 */
	public void saveAll() {
            new SchedClosure3(this).start();
	}



	/**
	 * init calls this after creating the area and before adding the system class.
	 */
	public void loadAll() {
        new SchedClosure4(this).start();
	}


	public String getAppletInfo() {
        return "Sched applet for Example Corp\n"+
                        "by Jane Roe 2004/05/06\n";
    }

	
}

// end class Sched
