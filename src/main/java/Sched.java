import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextListener;
import java.awt.event.WindowListener;
import java.util.StringTokenizer;


public class Sched extends Applet implements ItemListener, ActionListener
{

	int xweb_model = 3000;

	public static int SYS_CLASS = 799;

	public boolean has_changed = false;
	public boolean exitAndSave = false;

	// Colors 

	Color blu_scuro = new Color(0x9db5cd);
	private Color blu_chiaro = new Color(0x6593B1);
	private Color nostro_grigio = new Color(0xf0f0f0);

	//
	// SYSTEM CONSTANTS
	//
	static int MAX_DISPOSITIVOS = 250;
	static int MAX_CLASSES = 800;
	private static int MAX_CMDS_PER_DISP = 75;
	static int MAX_CMDS = 150;
	private static int MAX_EXTRADEFS = 20;
	static int MAX_EVENTS = 1000;
	private static int MAX_YYY = 20;
	private static int MAX_GIORNATE = 100;
	private static int MAX_DESTINATARI = 128;
	private static int MAX_ANALS = 32;
	private static int MAX_DIGIS = 128;

	private Font arial_bold_font = new Font("arial", Font.BOLD, 14);
	public Choice template_choice = new Choice();


	private MediaTracker tracker = new MediaTracker (this);

	private static int MAX_PRINT_ICONS = 10;
	private static int MAX_SYSTEM_ICONS = 15;
	public Image[] icona_print  = new Image [MAX_PRINT_ICONS];
	public Image[] icona_fax    = new Image [MAX_PRINT_ICONS];
	public Image[] icona_email  = new Image [MAX_PRINT_ICONS];
	public Image[] icona_mult   = new Image [MAX_PRINT_ICONS];
	public Image[] icona_sys = new Image [MAX_SYSTEM_ICONS];

	private int lastClass = 0;

	private int x_page_ratio = 0;
	private int y_page_ratio = 0;

	private static int MAX_AREAS  = 5;

	//
	// Printer
	//
	public int currx = 0;
	public int curry = 0;
	public ExtraDef[] extraDefs = new ExtraDef [MAX_EXTRADEFS];
	public int extraDefsNR = 0;

	//
	// Windows
	//
	public Dialog errWindow;
	public Dialog logWindow;
	public Dialog logWindowStuff;
	public TextArea logWindowTA = new TextArea();
	public Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

	//
	// Legend
	//
	public int leg_x_def = -1;
	public int leg_y_def = -1;

	public Sched schedRef = this;

	public Frame mF = new Frame();
	Cal calendario = new Cal(mF, false);

	public int calledFromWhich = 0;

	public DispClass[] devClasses = new DispClass [MAX_CLASSES];
	public int classesnr = 0;


	public DispArea[] dispAreas = new DispArea [MAX_AREAS];
	public int areasnr = 1;
	public Dialog classesListWin;


	public Choice classesList = new Choice();

	public Choice classesList_2 = new Choice();

	public Giornata[] giornate = new Giornata [MAX_GIORNATE];
	public int giornateNr = 0;
	public int giornateCurrent = 0;

	public DispData[] devData = new DispData [MAX_DISPOSITIVOS];
	public int devDatanr = 0;
	Dialog warnDialog;
	Dialog saveLoadDialog;

	public Comando[] allCommands = new Comando [MAX_CMDS];
	public int allCommandsNR = 0;

	public Font appBoldFont = new Font("arial", Font.BOLD, 12);
	public Font appFont = new Font("arial", Font.BOLD, 12);
	public Font graphFont = new Font("arial", Font.BOLD, 12);
	public Font axisFont = new Font("arial", Font.BOLD, 10);
	public Font axisFontSmall = new Font("arial", Font.BOLD, 8);

	private Choice deviceList   = new Choice();
	private Choice deviceType   = new Choice();

	//
	// Events
	//
	public TextField eventPrintoutName = new TextField(20);
	public Choice eventColor = new Choice();
	public Choice eventSysColor = new Choice();
	public Choice eventPrintingColor = new Choice();
	public Choice eventShape = new Choice();
	public Checkbox eventAllDay = new Checkbox("Add to All Days", false);
	public Checkbox eventLabels = new Checkbox("Print Labels", false);

	public int eventType = 0;
	public Choice eventTypeChoice;

	public Destinatario [] destinatari = new Destinatario [MAX_DESTINATARI];
	int destinatari_nr = 0;
	public boolean [] fax_dests = new boolean [MAX_DESTINATARI];
	public boolean [] email_dests = new boolean [MAX_DESTINATARI];


	// Builds a decimal number from the digits of hh, least significant first, ignoring the last element
	public int myIHF (int [] hh)
	{
		int idx = 0;
		int cpt = 1;

		for (int i = 0; i < hh.length - 1; i++)
		{
			idx += (hh[i] * cpt);
			cpt *= 10;
		}

		return idx;
	}

	public class Giornata
	{
		public String desc;
		public Event[] myEvents = new Event [MAX_EVENTS];
		public int myEventsNr = 0;
		public boolean isYearly = false;
		public Color myColor;

		public Giornata (String d, Event[] e, int eNr, int myc, boolean myY)
		{
			desc = d;
			for (int eidx = 0; eidx < MAX_EVENTS; eidx++)
			{
				if (e [eidx] == null)
					myEvents[eidx] = null;
				else
				{
					myEvents [eidx] = new Event (e[eidx].eventType, e[eidx].whichClass, e[eidx].whichCmd, e[eidx].hourStart, e[eidx].minStart, e[eidx].whichShape, e[eidx].whichColor, e[eidx].anal_selected, e[eidx].inputs_selected, e[eidx].outputs_selected, e[eidx].states_selected, e[eidx].printoutName);
					myEvents [eidx].has_email = e[eidx].has_email;
					myEvents [eidx].has_fax = e[eidx].has_fax;
					myEvents [eidx].dest_email_nr    = e[eidx].dest_email_nr;
					myEvents [eidx].dest_fax_nr      = e[eidx].dest_fax_nr;
					myEvents [eidx].dest_email       = e[eidx].dest_email;
					myEvents [eidx].dest_fax         = e[eidx].dest_fax;
					myEvents [eidx].has_print = e[eidx].has_print;
					myEvents [eidx].print_nr = e[eidx].print_nr;
				}
			}
			myEventsNr = eNr;
			myColor = decodeColor (myc);
			isYearly = myY;
		}
	}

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
		public int []  dest_email = new int [MAX_DESTINATARI];
		public int []  dest_fax = new int [MAX_DESTINATARI];
		public int  dest_email_nr = 0;
		public int  dest_fax_nr = 0;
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

	protected class DispData
	{
		public int uid;
		public String typology;
		public String nomeDisp_orig;
		public TextField nomeDisp;
		public int [] labels_idx = new int [MAX_ANALS];
		public Checkbox [] labels_orig = new Checkbox [MAX_ANALS];
		public Checkbox [] inputs_orig = new Checkbox [MAX_DIGIS];
		public Checkbox [] digioCB_name = new Checkbox [MAX_DIGIS];
		public Checkbox [] status_name = new Checkbox [MAX_DIGIS];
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
			nomeDisp_orig = "";
			if (uid < 100) nomeDisp_orig = nomeDisp_orig + "0";
			if (uid < 10) nomeDisp_orig = nomeDisp_orig + "0";
			
			nomeDisp_orig = nomeDisp_orig + uid + " " + name;

			cmds_nr = 0;
			if (cmds != null)
			{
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
				StringTokenizer st = new StringTokenizer (labels, "|");

				while (st.hasMoreTokens ())
				{
					String labtype = st.nextToken ();
					labels_idx[analNR] = Integer.parseInt (st.nextToken ());

					labels_orig[analNR] = new Checkbox (st.nextToken ());

					// Unit of measure, optional and unused
					try
					{
						st.nextToken ();
					}
					catch (Exception es)
					{
					}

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

	protected class DispClass
	{
		int [] dispositivi = new int [MAX_DISPOSITIVOS];
		String className;
		int dispNr;

		public DispClass (String s, int [] d, int dNr)
		{
			className = s;
			dispositivi = d;
			dispNr = dNr;
		}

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

				id = myId;
				String dummy = null;
			}
			else
			{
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

	public class Destinatario
	{
		String name;
		int has_fax;
		int has_email;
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

	protected static class DispArea extends Frame implements ActionListener, WindowListener, ItemListener,
		MouseListener, MouseMotionListener, TextListener
	{
		int [] cl_ypos;
		Event [] myEvents;
		int myEventsNr;
		public String myTitle;
		public PopupMenu opermenu;
		public PopupMenu infomenu;
		public int infomenuWhich;
		public int infomenupnt;
		public int [] infomenuArray;
		public int eventOnOper;
		public int classWhich;
		private MenuBar mb;
		private Menu fileMenu;
		private Menu tools;
		private Menu eventMenu;
		private Menu daysEditMenu;
		private Menu daysMenu;
		private Menu winMenu;
		private int myIndex;
		LegendaWin legendaWin;
		private Dialog newDayDialog;
		private TextField newDayName;
		private Choice newDayColor;
		private Checkbox newDayYearly;
		private Button createbutton;
		public CheckboxMenuItem Cbmi1;
		public CheckboxMenuItem Cbmi2;
		public CheckboxMenuItem Cbmi3;
		private boolean isPrinting;
		private int printing_x;
		private int printing_y;
		public Dialog eventDialog;
		public Panel printPanel;
		public Choice eventClass;
		public Choice eventCmd;
		public TextField eventHour;
		public TextField eventMin;
		public Image buffer;
		public Graphics gg;
		private int X_disp;
		private int Y_disp;
		private boolean modifyEvent;
		private boolean setOld;
		private int wCmd;
		private boolean doingNew;
		public Dimension printer_pd;
		public Checkbox printingType;
		public Checkbox faxingType;
		public Checkbox emailingType;
		public TextField printingHowMany;
		public Dialog rcvDialog;
		public int [] cboxes_id;
		public int total_cmd;
		private boolean eventDragging;
	}
	
}

// end class Sched
