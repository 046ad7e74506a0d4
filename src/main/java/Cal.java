/*
 * Displays a modal month grid whose cells are coloured by the time band assigned to each date,
 * where a band is an index into schedRef.giornate, and lets the user reassign bands with the
 * mouse. start builds the controls and calls init_month, which fills the 7x7 days array from the
 * weekly bands in periodics and from the yearly or per-date overrides in nonperiodics. update
 * paints that array off-screen and stores each cell's position for later hit tests. A left drag
 * followed by a choice from a popup menu assigns a band to a whole weekday column or to a run of
 * dates, while a right click forwards the clicked day's band to schedRef. CalLeg is a separate
 * window listing the bands with their colours.
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

public class Cal extends Dialog implements MouseListener, ActionListener,
		ItemListener, MouseMotionListener, WindowListener {

	/**
	 * Only passes parent and modality; start must run before the dialog is shown, since it sets
	 * schedRef and builds the grid that paint reads.
	 */
	public Cal(Frame parent, boolean modal) {
		super(parent, modal);

	}

	/**
	 * Reference to this dialog, compared with the event's window in windowClosing and used to
	 * place the legend beside it.
	 */
	public Cal mySelf = this;

	private final Color col_dixell = new Color(0x6593b1);

	private final Color col_dragging = new Color(0xc85a00);

	private final Dimension screenSize = Toolkit.getDefaultToolkit()
			.getScreenSize();

	private final Color col_feriale = Color.green;

	private final Color col_festivo = Color.lightGray;

	private final Color col_festivo_ann = new Color(45056);

	private final Color col_semifestivo = Color.yellow;

	private final Color col_semifestivo_ann = new Color(13130240);

	private final Color col_days = Color.pink;

	private final Color col_g_blu = new Color(6853808);

	private final Color col_g_grigio = Color.gray;

	private final Color col_g_azur = new Color(13163752);

	private final Color col_g_grigio_ch = new Color(13163752);

	private final Color col_g_button = new Color(0xd6d6d6);

	/**
	 * Legend window: one row per non-null entry of owner.schedRef.giornate, showing the band's
	 * description next to a colour swatch.
	 */
	public static class CalLeg extends Frame {

		public CalLeg(Cal applet, String title) {

			super(title);

			owner = applet;
			myYSize = 0;
			recalc();

		}

		/**
		 * Counts the non-null bands in indices 0..giornateNr inclusive and derives the window
		 * height as 37 plus 14 per row; for example 3 bands give 79. The constructor calls it, so
		 * owner.schedRef must already be set.
		 */
		public void recalc() {

			int giornNrToDisp = 0;

			for (int i = 0; i <= owner.schedRef.giornateNr; i++)
				if (owner.schedRef.giornate[i] != null)
					giornNrToDisp++;

			myYSize = 37 + giornNrToDisp * 14;
		}

		/**
		 * Each row's baseline is 41 + n*14, where n counts only bands already drawn, so null slots
		 * leave no gap; the 10x10 swatch sits just above the baseline at x 10 and the text starts
		 * at x 25. myYSize is recomputed with the same formula as recalc.
		 */
		public void paint(Graphics g) {

			int giornNrToDisp = 0;

			g.setColor(Color.white);
			g.fillRect(0, 0, this.getSize().width, this.getSize().height);

			for (int i = 0; i <= owner.schedRef.giornateNr; i++) {

				int lineNr = 41 + giornNrToDisp * 14;

				if (owner.schedRef.giornate[i] != null) {
					g.setColor(Color.black);
					g.drawString(owner.schedRef.giornate[i].desc, 25, lineNr); // desc
					g.setColor(owner.schedRef.giornate[i].myColor);
					g.fillRect(10, lineNr - 10, 10, 10);
					g.setColor(Color.black);
					g.drawRect(10, lineNr - 10, 10, 10);
					giornNrToDisp++;
				}

			}
			myYSize = 37 + giornNrToDisp * 14;

		}

		private final Cal owner;

		/**
		 * Height Cal uses when it positions this window beside the dialog.
		 */
		public int myYSize;

	}

	public CalDay[] periodics = new CalDay[7]; // One per weekday

	// Non-weekly CalDays. Key format: " dd/mm/0000" for yearly days,
	// " dd/mm/yyyy" for single dates
	public Hashtable nonperiodics = new Hashtable();

	private GregorianCalendar mycal;

	/**
	 * Indexed [weekday][row]; row 0 holds weekday names with dayRef -1, rows 1..6 hold dates or
	 * blank " " cells.
	 */
	private CalDay[][] days = new CalDay[7][7]; // 7 weekdays * (header line + 6 weeks)

	/**
	 * Shown for releases on date cells; pdaymenu below serves the header row (weekly choice) and
	 * infomenu the right-click lookup.
	 */
	private PopupMenu daymenu;

	private PopupMenu pdaymenu;

	private PopupMenu infomenu;

	/**
	 * Zero-based like Calendar.MONTH, and equal to the month_list index.
	 */
	private int month;

	private int year;

	private Choice month_list;

	private Choice year_list;

	/**
	 * Rows of {English, Italian} text with the column picked by param_lang; months are read from
	 * rows 14..25 and weekday names Sun..Sat from rows 49..55, so inserting a row shifts those
	 * indices.
	 */
	private static final String[][] progStr = {

	{

	"English", "Italiano"

	},

	{ "An old version of the Java VM has been detected",
			"Si utilizza una versione obsoleta della VM Java" },

	{ "The applet may not work properly, please update.",
			"L'applet potrebbe non funzionare, aggiornare prego." },

	{ "Continue", "Continua" }, { "Abort", "Esci" },

	{ "A Network Error occoured, displayed data may not be correct",
			"Si e' verificato un'Errore di Rete, I Dati potrebbero essere corrotti" },

	{ "Set As Enabled", "Imposta a Abilitato" },

	{ "Set As Not Enabled", "Imposta a Non Abilitato" },

	{ "Set As Yearly Not Enabled", "Imposta a Non Abilitato Annuale" },

	{ "Set As Partly Enabled", "Imposta a Semiabilitato" },

	{ "Set As Yearly Partly Enabled", "Imposta a Semiabilitato Annuale" },

	{ "Reset to Enabled", "Reimposta a Abilitato" },

	{ "Set As Weekly Not Enabled", "Imposta a Non Abilitato Settimanale" },

			{ "Set As Weekly Partly Enabled",
					"Imposta a Semiabilitato Settimanale" },

			{ "January", "Gennaio" }, { "February", "Febbraio" },
			{ "March", "Marzo" }, { "April", "Aprile" }, { "May", "Maggio" },
			{ "June", "Giugno" }, { "July", "Luglio" }, { "August", "Agosto" },

			{ "September", "Settembre" },

			{ "October", "Ottobre" }, { "November", "Novembre" },

			{ "December", "Dicembre" },

			{ "Calendar:", "Calendario:" },

			{ "Individual Day Time Band", "Fascia Orario Lavorativa" },

			{ "From", "Da" }, { "To", "A" },

			{ "     Set for All Enabled     ",
					"Imposta per tutti i Giorni Abilitati" },

			{ "Set for All Partly Enabled",
					"Imposta per tutti i Giorni Semiabilitati" },

			{ "       Calendars Management", "         Gestione Calendari" },

			{ "Save Actual", "Salva" }, { "Open New", "Nuovo" },
			{ "Delete Actual", "Elimina" }, { "  Save As  ", "Salva con" },
			{ "       Legenda", "       Legenda" }, { "Enabled", "Abilitato" },

			{ "Not Enabled", "Non Abilitato" },

			{ "Partly Enabled ", " Semiabilitato" },

			{ "Yearly Not Enabled", "Non Abilitato Annuale" },

			{ "Yearly Partly Enabled", "Semiabilitato Annuale" },

			{ "Error loading calendars list",
					"Errore nel caricamento calendari" },

			{ "Delete Calendar?", "Cancella Calendario?" },

			{ "The calendar will be deleted", "Il calendario sara' cancellato" },

			{ "Proceed with operation?", "Procedere con l'operazione?" },
			{ "Yes", "Si" }, { "No", "No" },

			{ "Sun", "Dom" }, { "Mon", "Lun" }, { "Tue", "Mar" },
			{ "Wed", "Mer" }, { "Thu", "Gio" }, { "Fri", "Ven" },
			{ "Sat", "Sab" },

			{ "Error saving calendar", "Errore nel salvataggio" },
			{ "Error deleting calendar", "Errore nella cancellazione" },

			{ "Error loading calendar", "Errore nel caricamento" },

			{ "Enabled", "Abilitato"

			} };

	private int param_lang = 0;

	public Sched schedRef;

	public Image buffer;

	public Graphics gg;

	private static final int X_disp = 30;

	private static final int Y_disp = 70;

	/**
	 * Top-left of the grid in dialog pixels; a point's column is (int)((x - x_start) / xx) and its
	 * row likewise with y_start and yy, e.g. x 100 gives (100-4)/43 = 2.
	 */
	private static final int x_start = 4;

	private static final int y_start = 80;

	/**
	 * A left-button release must fall inside x_start..x_end and y_start..y_end for a menu to open.
	 */
	private static final int x_end = 310;

	private static final int y_end = 387;

	private static final int app_x = 310; // Appl dims

	private static final int app_y = 400;

	/**
	 * Cell pitch in pixels; as floats they make the column and row divisions floating point before
	 * the cast truncates them.
	 */
	private static final float xx = 43;

	private static final float yy = 43;

	/**
	 * Press position, kept until a menu choice zeroes it; with dragend_* it defines the selected
	 * run of cells.
	 */
	private int dragstart_x;

	private int dragstart_y;

	private int dragend_x;

	private int dragend_y;

	public CalLeg legendaWin;

	public void init() {
	}

	/**
	 * Reads today's month and year from a new GregorianCalendar, so the grid opens on the current
	 * month.
	 */
	public void start(Sched schedRef) {

		this.setModal(true);

		this.schedRef = schedRef;

		this.setTitle("Calendar");
		this.setResizable(false);

		// CalLeg's constructor calls recalc, which reads schedRef.giornate, so this must follow
		// the assignment above.
		legendaWin = new CalLeg(this, "Calendar Legenda");

		this.param_lang = 0; // English

		this.setFont(new Font("arial", Font.BOLD, 12));

		this.setBackground(Color.white);

		mycal = new GregorianCalendar();

		mycal.setTime(new Date());

		month = mycal.get(java.util.Calendar.MONTH);

		year = mycal.get(java.util.Calendar.YEAR);

		GridBagLayout gridbag = new GridBagLayout();

		GridBagConstraints c = new GridBagConstraints();

		this.setLayout(gridbag);

		// Every weekday starts on band 0; init_month seeds each cell from these, so they must
		// exist before it runs.
		for (int tem = 0; tem < 7; tem++) {

			periodics[tem] = new CalDay("", 0);

		}

		// Each popup is added to the dialog because AWT requires a PopupMenu to have a parent in
		// the origin's component hierarchy before show is called.
		daymenu = new PopupMenu();

		this.add(daymenu);

		pdaymenu = new PopupMenu();

		this.add(pdaymenu);

		infomenu = new PopupMenu();

		this.add(infomenu);

		Panel upper = new Panel();

		upper.setBackground(col_g_blu);

		// Panel settings

		month_list = new Choice();

		month_list.setForeground(Color.black);

		// Choice indices 0..11 match Calendar.MONTH, which lets select(month) below and
		// itemStateChanged use the index directly.
		month_list.add(progStr[14][param_lang]);

		month_list.add(progStr[15][param_lang]);

		month_list.add(progStr[16][param_lang]);

		month_list.add(progStr[17][param_lang]);

		month_list.add(progStr[18][param_lang]);

		month_list.add(progStr[19][param_lang]);

		month_list.add(progStr[20][param_lang]);

		month_list.add(progStr[21][param_lang]);

		month_list.add(progStr[22][param_lang]);

		month_list.add(progStr[23][param_lang]);

		month_list.add(progStr[24][param_lang]);

		month_list.add(progStr[25][param_lang]);

		month_list.addItemListener(this);

		// Select the current month

		month_list.select(month);

		year_list = new Choice();

		year_list.setForeground(Color.black);

		// Offers the current year and the 15 following ones; earlier years cannot be selected.
		for (int nextyears = 0; nextyears < 16; nextyears++) {

			year_list.add(String.valueOf(year + nextyears));

		}

		year_list.addItemListener(this);

		upper.add(month_list);

		upper.add(year_list);

		// actionPerformed matches its action command, not its label, to toggle the legend.
		Button avanza = new Button("Legenda");

		avanza.setForeground(Color.white);

		avanza.setBackground(col_dixell);

		avanza.setActionCommand("openLeg");

		avanza.addActionListener(this);

		Panel pd0 = new Panel();

		pd0.setBackground(col_g_blu);

		upper.add(pd0);

		Panel pd = new Panel();

		pd.setBackground(col_g_blu);

		upper.add(pd);

		upper.add(avanza);

		// Row 0 holds the control strip; row 1 is a filler panel whose weight of 1 takes the
		// remaining space.
		c.gridx = 0;

		c.gridy = 0;

		c.gridwidth = 1;

		c.gridheight = 1;

		c.fill = GridBagConstraints.NONE;

		c.anchor = GridBagConstraints.NORTH;

		c.weightx = 0.0;

		c.weighty = 0.0;

		this.add(upper, c);

		c.gridx = 0;

		c.gridy = 1;

		c.gridwidth = 1;

		c.gridheight = 1;

		c.fill = GridBagConstraints.NONE;

		c.anchor = GridBagConstraints.NORTH;

		c.weightx = 1.0;

		c.weighty = 1.0;

		Panel p1 = new Panel();

		p1.setBackground(col_g_blu);

		this.add(p1, c);

		// Builds days before any paint, since update dereferences every cell.
		init_month();

		this.addMouseListener(this);

		this.addMouseMotionListener(this);

		this.addWindowListener(this);

	}

	public void windowActivated(WindowEvent e) {

	}

	public void windowClosed(WindowEvent e) {

	}

	/**
	 * Also registered on the legend frame in actionPerformed, so it runs for both windows; closing
	 * the dialog hides the legend too, while closing the legend hides only the legend.
	 */
	public void windowClosing(WindowEvent e) {

		if (e.getWindow() == mySelf && legendaWin != null
				&& legendaWin.isVisible())
			legendaWin.setVisible(false);

		e.getWindow().setVisible(false);

	}

	public void windowDeactivated(WindowEvent e) {

	}

	public void windowDeiconified(WindowEvent e) {

	}

	public void windowIconified(WindowEvent e) {

	}

	public void windowOpened(WindowEvent e) {

	}

	/**
	 * Walks 42 cells in row order, starting the numbering when the column equals the weekday of
	 * the 1st and then advancing mycal by roll. Because roll wraps DAY_OF_MONTH inside the same
	 * month, the day value drops below monthDay (e.g. 31 to 1) right after the last date, which
	 * blanks the rest. Each cell takes its column's weekly band, then a yearly key and then an
	 * exact-date key from nonperiodics override it, in that order.
	 */
	public void init_month() {

		// Inizializza il mese corrente

		// Imposta per prima il giorno 1

		// La variabile sotto indica la prima

		// data del mese che disponibile

		int monthDay = 1;

		String toAdd = " ";

		String complementaryDate = "";

		boolean nextMonth = false;

		mycal.set(year, month, 1);

		// Header row: weekday names

		days[0][0] = new CalDay(progStr[49][param_lang], -1);

		days[1][0] = new CalDay(progStr[50][param_lang], -1);

		days[2][0] = new CalDay(progStr[51][param_lang], -1);

		days[3][0] = new CalDay(progStr[52][param_lang], -1);

		days[4][0] = new CalDay(progStr[53][param_lang], -1);

		days[5][0] = new CalDay(progStr[54][param_lang], -1);

		days[6][0] = new CalDay(progStr[55][param_lang], -1);

		for (int weekrow = 1; weekrow < 7; weekrow++)

			for (int weekday = 0; weekday < 7; weekday++) {

				// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 matches column 0 = Sun;
				// a 1st falling on a Wednesday (4) starts in column 3. That first dated cell is
				// not rolled, and each later cell rolls one day.
				if (toAdd.equals(" ") && nextMonth != true)

					// Wait for the weekday of the 1st

				{

					// Start retrieving from

					// Sunday

					if ((mycal.get(java.util.Calendar.DAY_OF_WEEK) - 1) == weekday) {

						toAdd = " " + monthDay;

					}

				}

				else

					// Already started to roll

					// until finish

				{

					mycal.roll(java.util.Calendar.DAY_OF_MONTH, true);

					if (mycal.get(java.util.Calendar.DAY_OF_MONTH) < monthDay) {

						nextMonth = true;

						toAdd = " ";

					}

					else {

						monthDay++;

						toAdd = " " + monthDay;

					}

				}

				// Set for displaying in the 2D monthly

				// month list

				days[weekday][weekrow] = new CalDay(toAdd,

				periodics[weekday].dayRef);

				// Blank cells keep the weekly band and are painted in its colour; only dated cells
				// look up overrides.
				if (!toAdd.equals(" ") && nextMonth != true) {

					/*
					 * Yearly entries (year 0000) override the weekly
					 * band; entries for this exact date override both.
					 */

					String buildZero = "";

					String buildZero2 = "";

					if (monthDay < 10)

						buildZero = "0";

					if (month + 1 < 10)

						buildZero2 = "0";

					// Yearly key, e.g. 5 March gives " 05/03/0000"; the exact-date key below puts
					// the year in place of 0000 and, being checked second, wins.
					complementaryDate = " " + buildZero + monthDay + "/"

					+ buildZero2 + (month + 1) + "/0000";

					if (nonperiodics.containsKey(complementaryDate)) {

						CalDay tofind = (CalDay) nonperiodics

						.get(complementaryDate);

						days[weekday][weekrow].dayRef = tofind.dayRef;

					}

					complementaryDate = " " + buildZero + monthDay + "/"

					+ buildZero2 + (month + 1) + "/" + year;

					if (nonperiodics.containsKey(complementaryDate)) {

						CalDay tofind = (CalDay) nonperiodics

						.get(complementaryDate);

						days[weekday][weekrow].dayRef = tofind.dayRef;

					}

				}

			}

	}

	/**
	 * Delegates to update so both paths draw through the same off-screen buffer.
	 */
	public void paint(Graphics g) { // Avoid flicker due to enchanced repaint

		update(g);

	}

	/**
	 * The buffer is created once, on the first call, at the dialog's size at that moment. Each
	 * cell is a 44 px square on a 43 px pitch, so neighbouring borders overlap by one pixel.
	 */
	public void update(Graphics g) {

		if (gg == null) {

			buffer = createImage(getSize().width, getSize().height);

			gg = buffer.getGraphics();

		}

		gg.setColor(this.col_g_grigio);

		gg.fill3DRect(0, 0, app_x, app_y, true);

		gg.setColor(this.col_g_blu);

		gg.fill3DRect(1, 1, 307, 75, true);

		boolean highlight = false;

		for (int r = 1; r < 8; r++)

			for (int c = 1; c < 8; c++) {

				gg.setFont(new Font("arial", Font.BOLD, 11));

				// Any other dayRef indexes schedRef.giornate directly, so that slot must be
				// non-null.
				if (days[c - 1][r - 1].dayRef == -1) { // Header row

					gg.setColor(this.col_days);

				} else {

					gg.setColor(schedRef.giornate[days[c - 1][r - 1].dayRef].myColor);

				}

				// Drag highlighting

				if (isDragged) {

					// Stored y is a cell's bottom edge, so the box of days[c-1][r-2] covers the
					// cell being drawn now. highlight switches on at the cell under the press and,
					// since it is not reset between cells, stays on through later cells in row
					// order.
					if (r > 1) {

						if (days[c - 1][r - 2].x < dragstart_x

						&& dragstart_x < (days[c - 1][r - 2].x + xx)

						&& days[c - 1][r - 2].y < dragstart_y

						&& dragstart_y < (days[c - 1][r - 2].y + yy))

							highlight = true;

					}

					// This test and the next turn highlighting off when the drag ends on an
					// earlier row, or on the same row in an earlier column; a press in column 4
					// released in column 2 of the next row still highlights, wrapping across the
					// row end.
					if ((int) ((dragend_x - x_start) / xx) < (int) ((dragstart_x - x_start) / xx)

					&& !((int) ((dragend_y - y_start) / yy) > (int) ((dragstart_y - y_start) / yy)))

						highlight = false;

					if ((int) ((dragend_y - y_start) / yy) < (int) ((dragstart_y - y_start) / yy))

						highlight = false;

					if (highlight == true)

						gg.setColor(col_dragging);

				}
				gg.fill3DRect((int) (x_start + ((c - 1) * xx)), (int) (y_start + ((r - 1) * yy)),

				44, 44, true);

				gg.setColor(Color.black);

				gg.drawRect((int) (x_start + ((c - 1) * xx)), (int) (y_start + ((r - 1) * yy)),

				43, 43);

				gg.drawString(days[c - 1][r - 1].caption,

				(int) (x_start + ((c - 1) * xx) + 3), (int) (y_start + r * yy) - 3);

				// x is the cell's left edge but y is y_start + r*yy, its bottom edge and the top
				// of the cell below, so every hit test on days[c][r] selects days[c][r+1]. For
				// example the header cells, drawn from y 80 to 123, store y 123, so their box
				// covers the first week row.
				days[c - 1][r - 1].x = (int) (x_start + ((c - 1) * xx));

				days[c - 1][r - 1].y = (int) (y_start + r * yy);

				if (isDragged) {

					if (r > 1) {

						// Switched off after the cell under the drag end has been drawn, so that
						// cell is the last one highlighted.
						if ((days[c - 1][r - 2].x <= dragend_x)

						&& (dragend_x <= (days[c - 1][r - 2].x + xx))

						&& (days[c - 1][r - 2].y <= dragend_y)

						&& (dragend_y <= (days[c - 1][r - 2].y + yy)))

							highlight = false;

					}

				}

			}

		g.drawImage(buffer, 0, 0, this);

	}

	/**
	 * Does nothing when schedRef.canEditMostly is false. Both drag ends start at the press point,
	 * so a click without movement selects a single cell.
	 */
	public void mousePressed(MouseEvent mpe) {

		if (!this.schedRef.canEditMostly)

			return;

		dragend_x = dragstart_x = mpe.getX();

		dragend_y = dragstart_y = mpe.getY();

		isDragged = true;

		if ((mpe.getModifiers() & InputEvent.BUTTON1_MASK) != 0)

			this.setCursor(new Cursor(Cursor.HAND_CURSOR));

	}

	/**
	 * Records the release point even when editing is off, because mouseClicked reads it for the
	 * right-click menu.
	 */
	public void mouseReleased(MouseEvent mre) {

		dragend_x = mre.getX();

		dragend_y = mre.getY();

		isDragged = false;

		if ((mre.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {

			this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

			// Avoid strange situations

			if (!this.schedRef.canEditMostly)

				return;

			if (dragend_y < y_start || dragend_y > y_end ||

					dragend_x < x_start || dragend_x > x_end)

				return;

			// Above y_start + 43 lies the header row, so the weekly menu is shown; both menus list
			// the same bands, and actionPerformed repeats this test to decide how to apply the
			// choice.
			if (dragend_y < (y_start + xx)) {

				pdaymenu.removeAll();

				// Each non-null band in 0..giornateNr inclusive becomes an item whose command
				// "SD-" + index carries the band index back to actionPerformed.
				for (int roll = 0; roll <= schedRef.giornateNr; roll++) {

					if (schedRef.giornate[roll] != null) {

						MenuItem mi = new MenuItem(schedRef.giornate[roll].desc);

						mi.setActionCommand("SD-" + roll);

						mi.addActionListener(this);

						pdaymenu.add(mi);

					}

				}

				pdaymenu.show(this, dragend_x, dragend_y);

			}

			else {

				daymenu.removeAll();

				for (int roll = 0; roll <= schedRef.giornateNr; roll++) {

					if (schedRef.giornate[roll] != null) {

						MenuItem mi = new MenuItem(schedRef.giornate[roll].desc);

						mi.setActionCommand("SD-" + roll);

						mi.addActionListener(this);

						daymenu.add(mi);

					}

				}

				daymenu.show(this, dragend_x, dragend_y);

			}

		}

	}

	public void mouseExited(MouseEvent mee) {

		isDragged = false;

		repaint();

	}

	public void mouseEntered(MouseEvent mee) {

		isDragged = false;

		repaint();

	}

	/**
	 * Right button only; it uses the position stored by mouseReleased, which fires before the
	 * click, and maps the stored boxes of rows 0..5 to date rows 1..6.
	 */
	public void mouseClicked(MouseEvent mce) {

		if ((mce.getModifiers() & InputEvent.BUTTON3_MASK) != 0)

		{
			String infoAdd = "";

			for (int r = 0; r < 6; r++)
				for (int c = 0; c < 7; c++) {
					if (days[c][r].x < dragend_x && dragend_x < (days[c][r].x + xx)
							&& days[c][r].y < dragend_y && dragend_y < (days[c][r].y + yy)) {

						// Search for which day we clicked

						if (!days[c][r + 1].caption.equals(" "))

							infoAdd = schedRef.giornate[days[c][r + 1].dayRef].desc;

						else
							return; // No day to show

						infomenu.removeAll();

						MenuItem mi = new MenuItem(infoAdd);

						// The command carries the band index, not the date.
						mi.setActionCommand("PREVM-" +

						(days[c][r + 1].dayRef));

						mi.addActionListener(this);

						infomenu.add(mi);

						infomenu.show(this, dragend_x, dragend_y);

						return;

					}

				}

		}

	}

	public boolean isDragged = false;

	/**
	 * Each drag event moves the end point and repaints, so update redraws the highlighted run as
	 * the mouse moves.
	 */
	public void mouseDragged(MouseEvent mde) {

		isDragged = true;

		dragend_x = mde.getX();

		dragend_y = mde.getY();

		repaint();

	}

	/**
	 * Plain movement clears the flag without repainting.
	 */
	public void mouseMoved(MouseEvent mme) {

		isDragged = false;

	}

	/**
	 * Dispatches on the command prefix: openLeg toggles the legend, PREVM- forwards a band to
	 * schedRef, SD- applies a band to the current selection, and anything else just cancels the
	 * drag.
	 */
	public void actionPerformed(ActionEvent ae) {

		boolean highlight = false;

		// Avoid strange situations

		if (ae.getActionCommand().startsWith("SD-") && (int) ((dragend_x - x_start) / xx) < (int) ((dragstart_x - x_start) / xx)

		&& !((int) ((dragend_y - y_start) / yy) > (int) ((dragstart_y - y_start) / yy)))

			return;

		// Together with the test above, rejects a band choice for a backward drag by the same
		// rules update uses, so a choice applies only where cells were highlighted.
		if (ae.getActionCommand().startsWith("SD-") && (int) ((dragend_y - y_start) / yy) < (int) ((dragstart_y - y_start) / yy))

			return;

		if (ae.getActionCommand().startsWith("openLeg")) {

			if (!legendaWin.isVisible()) {

				Point probeSupWin = mySelf.getLocation();

				Dimension supdim = mySelf.getSize();

				legendaWin.repaint();

				legendaWin.setResizable(false);

				// Removing first keeps this dialog from being registered twice when the legend is
				// opened repeatedly.
				legendaWin.removeWindowListener(this);

				legendaWin.addWindowListener(this);

				// Places the legend against the dialog's right edge, 200 px wide and myYSize tall.
				legendaWin.setBounds(probeSupWin.x + supdim.width,

				probeSupWin.y, 200, legendaWin.myYSize);

				legendaWin.setVisible(true);

			} else

				legendaWin.setVisible(false);

			return;

		}

		if (ae.getActionCommand().startsWith("PREVM-")) {

			// Parses the band index after the six-character prefix and sends it as a "GIO-"
			// command to the display area chosen by schedRef.calledFromWhich.
			int toGo = Integer.parseInt(ae.getActionCommand()

			.substring(6));

			// Launch "Go" action on schedRef

			// Genera l'evento di simulazione dalla

			// pressione

			schedRef.dispAreas[schedRef.calledFromWhich]

			.actionPerformed(new ActionEvent(schedRef,

					ActionEvent.ACTION_PERFORMED, "GIO-" +

					toGo));

			return;

		}

		if (ae.getActionCommand().startsWith("SD-")) {

			// Strips "SD-" and keeps the chosen band index.
			newIdRef = Integer.parseInt(ae.getActionCommand().substring(3));

			isDragged = false;

			repaint();

			if (dragend_y < (y_start + xx))

			// Weekly : Propaga per tuta la

			// colonna su cui ci siamo

			// trascinati

			{

				// Column from the release x, e.g. 100 gives (100-4)/43 = 2, the Tue column. The
				// weekly choice sets that column's periodics entry and all six cells below it,
				// blanks included; nonperiodics entries are kept, and init_month reapplies them on
				// the next month change.
				int colToProcess = (int) ((dragend_x - x_start) / xx);

				periodics[colToProcess].dayRef = newIdRef;

				for (int r = 0; r < 6; r++) // Actual days

				{

					days[colToProcess][r + 1].dayRef = newIdRef;

				}

			}

			else

			// Daily

			{

				// Same row-order scan as update: the cell below the box hit by the press starts
				// the run and the one hit by the release ends it, each cell in between getting the
				// band and a nonperiodics entry.
				for (int r = 0; r < 6; r++)

					for (int c = 0; c < 7; c++) {

						if (days[c][r].x < dragstart_x

						&& dragstart_x < (days[c][r].x + xx)

						&& days[c][r].y < dragstart_y

						&& dragstart_y < (days[c][r].y + yy))

							highlight = true;

						if (highlight == true) {

							// Reaching a blank cell returns from the whole method, skipping the
							// reset of the drag points below.
							if (days[c][r + 1].caption.equals(" "))

								return; // Past the end of the month

							days[c][r + 1].dayRef = newIdRef;

							// init_month reads back only dayRef from stored entries, so the
							// caption is left null.
							CalDay tempsave = new CalDay(null,

							days[c][r + 1].dayRef);

							String buildZero = "";

							String buildZero2 = "";

							// Captions are " " plus the number, so substring(1) gives the day; "
							// 7" becomes 7 and then " 07".
							int dayNr = Integer

									.parseInt(days[c][r + 1].caption


									.substring(1));

							String compactedDayNr;

							if (dayNr < 10)

								compactedDayNr = " 0" + dayNr;

							else

								compactedDayNr = " " + dayNr;

							if (month + 1 < 10)

								buildZero = "0";

							// Look: if switching from annual

							// to

							// non annual or not

							if (schedRef.giornate[days[c][r + 1].dayRef].isYearly == true) // Annual

							{

								// A yearly band removes both the yearly key and this year's
								// exact-date key before storing, so the new yearly entry is what
								// init_month shows; 7 March is stored under " 07/03/0000".
								String mdAdd = compactedDayNr

								+ "/" + buildZero

								+ (month + 1) + "/0000";

								nonperiodics

								.remove(compactedDayNr

										+ "/"

										+ buildZero

										+ (month + 1) + "/0000");

								nonperiodics

								.remove(compactedDayNr

										+ "/"

										+ buildZero

										+ (month + 1) + "/"

										+ year);

								nonperiodics.put(mdAdd, tempsave);

							} else // Single date only

							{

								// A non-yearly band is stored under the exact date only; an
								// existing yearly key stays but loses to this one in init_month.
								String mdAdd =

								compactedDayNr +

										"/" + buildZero

										+ (month + 1) + "/" + year;

								nonperiodics

								.remove(compactedDayNr


								+ "/" + buildZero +

										(month + 1) + "/" + year);

								nonperiodics.put(mdAdd,

								tempsave);

							}

						}

						if (days[c][r].x < dragend_x

						&& dragend_x < (days[c][r].x + xx)

						&& days[c][r].y < dragend_y

						&& dragend_y < (days[c][r].y + yy))

							highlight = false;

						// Set on each pass of the scan that is reached, whether or not that cell
						// changed; the weekly branch does not set it.
						schedRef.has_changed = true;

					}

			}

			// reset drag and paint

			dragstart_y = dragstart_x = dragend_y = dragend_x = 0;

			repaint();

		}

		else {

			isDragged = false;

			repaint();

		}

	}

	/**
	 * Last band index chosen from an SD- menu item.
	 */
	public int newIdRef = 0;

	/**
	 * Fires for either Choice; reading both keeps month and year in step with the lists before the
	 * grid is rebuilt.
	 */
	public void itemStateChanged(ItemEvent ie) {

		month = month_list.getSelectedIndex();

		year = Integer.parseInt(year_list.getSelectedItem());

		init_month();

		repaint();

	}

	public String getAppletInfo() {

		return "Cal/Sched applet for Examplecorp\n"

		+ "by Alex Sample 2004/2005\n";

	}

}
