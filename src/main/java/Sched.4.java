import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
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
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.PrintJob;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class Sched extends Applet implements ItemListener, ActionListener {
    public static int SYS_CLASS = 799;
    public boolean has_changed = false;
    Color blu_scuro = new Color(10335693);
    static int MAX_CLASSES = 800;
    static int MAX_EVENTS = 1000;
    private Font arial_bold_font = new Font("arial", Font.BOLD, 14);
    public Choice template_choice = new Choice();
    private int lastClass = 0;
    public int currx = 0;
    public int curry = 0;
    public Dialog errWindow;
    public Dialog logWindow;
    public Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    public Sched schedRef = this;
    Cal calendario = new Cal(mF, false);
    public int calledFromWhich = 0;
    public DispClass[] devClasses = new DispClass[MAX_CLASSES];
    public int classesnr = 0;
    public DispArea[] dispAreas = new DispArea[MAX_AREAS];
    public Dialog classesListWin;
    public Giornata[] giornate = new Giornata[MAX_GIORNATE];
    public int giornateNr = 0;
    public int giornateCurrent = 0;
    public DispData[] devData = new DispData[MAX_DISPOSITIVOS];
    Dialog warnDialog;
    public Comando[] allCommands = new Comando[MAX_CMDS];
    private Choice deviceType = new Choice();
    public TextField eventPrintoutName = new TextField(20);
    public Choice eventColor = new Choice();
    public Choice eventSysColor = new Choice();
    public Choice eventPrintingColor = new Choice();
    public Choice eventShape = new Choice();
    public Checkbox eventAllDay = new Checkbox("Add to All Days", false);
    public Checkbox eventLabels = new Checkbox("Print Labels", false);
    public int eventType = 0;
    public Destinatario[] destinatari = new Destinatario[MAX_DESTINATARI];
    int destinatari_nr = 0;
    public boolean[] fax_dests = new boolean[MAX_DESTINATARI];
    public boolean[] email_dests = new boolean[MAX_DESTINATARI];
    public String line_separator = "";
    private FileDialog dnlDialog;
    public TextField windowName = new TextField(26);
    public int editingWhichIndex = 0;
    public boolean addAlsoEvent = false;

    //GUI: AREE OPERATIVE
    protected class DispArea extends Frame implements ActionListener, WindowListener, ItemListener, MouseListener, MouseMotionListener, TextListener {
        int[] cl_ypos;
        Event[] myEvents;
        int myEventsNr;
        public String myTitle;
        public PopupMenu opermenu;
        public int eventOnOper;
        private Menu daysMenu;
        private int myIndex;
        LegendaWin legendaWin;
        private Dialog newDayDialog;
        private TextField newDayName;
        private Choice newDayColor;
        private Checkbox newDayYearly;
        private Button createbutton;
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
        public int[] cboxes_id;

        public void actionPerformed(ActionEvent e) {
            if (e.getActionCommand().startsWith("EX-")) {
                eventOnOper = Integer.parseInt(e.getActionCommand().substring(3));
                opermenu.show(this, currx, curry);
                return;
            }

            if (e.getActionCommand().startsWith("GIO-")) {
                int chosen = Integer.parseInt(e.getActionCommand().substring(4));
                giornate[giornateCurrent] = new Giornata(giornate[giornateCurrent].desc, myEvents, myEventsNr, encodeColor(giornate[giornateCurrent].myColor), giornate[giornateCurrent].isYearly);
                giornateCurrent = chosen;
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
                this.windowClosing(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
                return;
            }

            if (e.getActionCommand() == "justExit") {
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
                actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "GIO-" + giornateCurrent));
                saveAll();
                return;
            }

            if (e.getActionCommand() == "newClass") {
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
                calendario.legendaWin.recalc();
                calendario.setBounds(screenSize.width / 2 - 155, screenSize.height / 2 - 200, 310, 400);
                calendario.setVisible(true);
                return;
            }

            if (e.getActionCommand() == "newGiorno") {
                doingNew = true;
                createbutton.setLabel("Create");
                newDayYearly.setEnabled(true);
                newDayDialog.setVisible(true);
                return;
            }

            if (e.getActionCommand() == "modGiorno") {
                doingNew = false;
                createbutton.setLabel("Modify");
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
                    giornate[giornateCurrent] = new Giornata(giornate[giornateCurrent].desc, myEvents, myEventsNr, encodeColor(giornate[giornateCurrent].myColor), giornate[giornateCurrent].isYearly);
                    giornateNr++;
                    giornate[giornateNr] = new Giornata(newDayName.getText(), myEvents, myEventsNr, newDayColor.getSelectedIndex(), newDayYearly.getState());
                    calendario.legendaWin.recalc();
                    calendario.legendaWin.repaint();
                    MenuItem nuovoGiorno = new MenuItem(newDayName.getText());
                    nuovoGiorno.setActionCommand("GIO-" + giornateNr);
                    nuovoGiorno.addActionListener(this);
                    giornateCurrent = giornateNr;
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

                for (int in = 0; in < 7; in++) {
                    if (calendario.periodics[in].dayRef == giornateCurrent) {
                        calendario.periodics[in].dayRef = 0;
                    }
                }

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

                int pos = 0;
                for (int i = 0; i < giornateCurrent; i++) {
                    if (giornate[i] != null) pos++;
                }
                daysMenu.remove(pos);
                giornate[giornateCurrent] = null;
                giornateCurrent = 0;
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
                actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "GIO-" + giornateCurrent));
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
                    for (i = 0; i <= giornateNr; i++) {
                        if (giornate[i] != null) {
                            exp_file.write("|---------------------" + line_separator);
                            exp_file.write("| " + giornate[i].desc + line_separator);
                            exp_file.write("|---------------------" + line_separator);

                            // 3636 marca le classi senza posizione o gia' esportate
                            for (int k = 0; k < classesnr; k++) {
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
                                    if (correct_ypos[j] != 3636 && correct_ypos[j] < correct_ypos[min_ypos]) {
                                        min_ypos = j;
                                    }
                                }

                                if (min_ypos != main_index) {
                                    int c_class = min_ypos;
                                    main_index = min_ypos;
                                    correct_ypos[min_ypos] = 3636;

                                    exp_file.write("|  Class name: " + devClasses[c_class].className + line_separator);
                                    if (c_class != SYS_CLASS) {
                                        exp_file.write("|    ADR in class: ");
                                        for (int ddd = 0; ddd < devClasses[c_class].dispNr; ddd++) {
                                            int adress = devData[devClasses[c_class].dispositivi[ddd]].uid;
                                            exp_file.write(adress + "");
                                            if (ddd < devClasses[c_class].dispNr - 1) exp_file.write(" - ");
                                        }
                                        exp_file.write(line_separator);
                                    }

                                    for (int k = 0; k < MAX_EVENTS; k++) eventsFlags[k] = 0;
                                    for (int myEventTypes = 0; myEventTypes < 2; myEventTypes++) {
                                        int current_i = -1;
                                        int temp_k = -1;
                                        for (int k = 0; k < giornate[i].myEventsNr; k++) {
                                            // Event Type ordination
                                            for (int j = 0; j < giornate[i].myEventsNr; j++)
                                                if (eventsFlags[j] == 0 && giornate[i].myEvents[j].eventType == myEventTypes && giornate[i].myEvents[j].whichClass == c_class)
                                                    if (current_i == -1 || (giornate[i].myEvents[j].hourStart <= giornate[i].myEvents[current_i].hourStart && giornate[i].myEvents[j].minStart <= giornate[i].myEvents[current_i].minStart))
                                                        current_i = j;
                                            if (current_i != -1) {
                                                eventsFlags[current_i]++;
                                                if (giornate[i].myEvents[current_i].eventType == 0) {
                                                    exp_file.write("|        Event " + start_y++ + " : ");
                                                    exp_file.write(allCommands[giornate[i].myEvents[current_i].whichCmd].desc + " - ");
                                                } else if (giornate[i].myEvents[current_i].eventType == 1) {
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
                                                for (int n = 0; n < giornate[i].myEventsNr; n++) {
                                                    for (int j = 0; j < giornate[i].myEventsNr; j++)
                                                        if (eventsFlags[j] == 0 && giornate[i].myEvents[j].whichClass == c_class &&
                                                            giornate[i].myEvents[j].whichCmd == giornate[i].myEvents[current_i].whichCmd &&
                                                            giornate[i].myEvents[j].eventType == giornate[i].myEvents[current_i].eventType)
                                                            if (actual_j == -1 || (giornate[i].myEvents[j].hourStart <= giornate[i].myEvents[actual_j].hourStart && giornate[i].myEvents[j].minStart <= giornate[i].myEvents[actual_j].minStart))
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
                            int start_y = 0;
                            exp_file.write("|  Class name:" + devClasses[c_class].className + line_separator);

                            for (int k = 0; k < MAX_EVENTS; k++) eventsFlags[k] = 0;
                            int myEventTypes = 2;
                            int current_i = -1;
                            int temp_k = -1;
                            for (int k = 0; k < giornate[i].myEventsNr; k++) {
                                // Event Type ordination
                                for (int j = 0; j < giornate[i].myEventsNr; j++) {
                                    if (eventsFlags[j] == 0 && giornate[i].myEvents[j].eventType == myEventTypes && giornate[i].myEvents[j].whichClass == c_class) {
                                        if (current_i == -1 || (giornate[i].myEvents[j].hourStart <= giornate[i].myEvents[current_i].hourStart && giornate[i].myEvents[j].minStart <= giornate[i].myEvents[current_i].minStart)) {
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
                                            if (eventsFlags[j] == 0 && giornate[i].myEvents[j].whichClass == c_class &&
                                                giornate[i].myEvents[j].whichCmd == giornate[i].myEvents[current_i].whichCmd &&
                                                giornate[i].myEvents[j].eventType == giornate[i].myEvents[current_i].eventType) {
                                                if (actual_j == -1 || (giornate[i].myEvents[j].hourStart <= giornate[i].myEvents[actual_j].hourStart && giornate[i].myEvents[j].minStart <= giornate[i].myEvents[actual_j].minStart))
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
                    System.err.println("Cannot write to file:" + e_);
                }
                return;
            }

            if (e.getActionCommand() == "printAll") {
                try {
                    PrintJob pjob;
                    pjob = Toolkit.getDefaultToolkit().getPrintJob(this, giornate[giornateCurrent].desc, null);
                    Graphics pg = pjob.getGraphics();
                    printer_pd = pjob.getPageDimension();

                    isPrinting = true;
                    printing_x = printer_pd.width;
                    printing_y = printer_pd.height;
                    gg = null;
                    buffer = null;
                    update(pg);

                    pg.dispose();
                    pjob.end();
                } catch (java.lang.Exception anException) {
                }
                isPrinting = false;

                gg = null;
                buffer = null;
                return;
            }

            if (e.getActionCommand() == "addReceivers") {
                if (rcvDialog != null) {
                    rcvDialog.setVisible(false);
                }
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

                for (int i = 0; i < destinatari_nr; i++) {
                    destinatari[i].fax_cb.setState(fax_dests[i]);
                    destinatari[i].email_cb.setState(email_dests[i]);
                }
                rcvDialog.setResizable(false);
                rcvDialog.setBounds(screenSize.width / 2 - 130, screenSize.height / 2 - 35 - destinatari_nr * 35, 260, 70 + destinatari_nr * 35);
                rcvDialog.setVisible(true);
                return;
            }

            if (e.getActionCommand() == "okrecv") {
                rcvDialog.setVisible(false);
                for (int i = 0; i < destinatari_nr; i++) {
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
                    fax_dests[i] = false;
                    email_dests[i] = false;
                }

                if (eventClass != null) {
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
                    whichIndex = editingWhichIndex + 1;
                    wCls = classesnr - 1;
                }

                lastClass = wCls;
                eventClass = new Choice();
                eventClass.add("---            ");
                for (int i = 0; i < classesnr; i++) {
                    if (devClasses[i] != null) {
                        eventClass.add(devClasses[i].className);
                    }
                }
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
                if (whichIndex > 0) {
                    eventClass.select(whichIndex);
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

                if (modifyEvent) {
                    int tmpI = 0;
                    eventPrintingColor.select(myEvents[eventOnOper].whichColor);
                    eventPrintoutName.setText(myEvents[eventOnOper].printoutName);
                    eventMin.setText(String.valueOf(myEvents[eventOnOper].minStart));
                    eventHour.setText(String.valueOf(myEvents[eventOnOper].hourStart));

                    if (myEvents[eventOnOper].whichShape == 0) eventLabels.setState(false);
                    else eventLabels.setState(true);

                    if (eventMin.getText().length() < 2) eventMin.setText("0" + eventMin.getText());
                    if (eventHour.getText().length() < 2) eventHour.setText("0" + eventHour.getText());

                    tmpI = 0;
                    if (myEvents[eventOnOper].anal_selected != null) {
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
                    if (myEvents[eventOnOper].has_email) {
                        emailingType.setState(true);
                    }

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
                        setOld = true;
                    } catch (Exception e_) {

                    }
                }
                eventDialog.setVisible(true);
                return;
            }

            if (e.getActionCommand() == "addEvent") {
                eventType = 0;
                int whichIndex = 0;

                if (eventDialog != null) {
                    eventDialog.setVisible(false);
                }
                eventDialog = new Dialog(this, "Event definition", false);
                eventDialog.setBackground(blu_scuro);
                eventDialog.setForeground(Color.black);

                if (eventClass != null) {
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
                eventHour.addTextListener(this);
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
                    int tmpI = 0;
                    for (int j = 0; j < myEvents[eventOnOper].whichClass && j < classesnr; j++) {
                        if (devClasses[j] != null) {
                            tmpI++;
                        }
                    }
                    eventClass.select(tmpI + 1);
                    itemStateChanged(new ItemEvent(eventClass, ItemEvent.ITEM_STATE_CHANGED, eventClass, ItemEvent.SELECTED));
                    eventShape.select(myEvents[eventOnOper].whichShape);
                    eventColor.select(myEvents[eventOnOper].whichColor);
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

            if (e.getActionCommand() == "addSystemEvent") {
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
                eventHour.addTextListener(this);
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
                if (!is_duplicate) actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "okEvent"));
            }

            if (e.getActionCommand() == "backEvent") {
                warnDialog.setVisible(false);
                return;
            }
            //CREAZIONE EVENTO DI STAMPA
            if (e.getActionCommand() == "okPrintingEvent") {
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
                for (int i = 0; i < devClasses[myClass].dispNr; i++) {
                    for (int j = 0; j < devData[devClasses[myClass].dispositivi[i]].analNR; j++) {
                        if (devData[devClasses[myClass].dispositivi[i]].labels_orig[j].getState()) {
                            empty_choices = false;
                            anal_str = anal_str + j + " ";
                        }
                    }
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

                if (!valid_hour || empty_choices) {
                    errWindow.setVisible(true);
                } else {
                    int vshp = 0;
                    if (eventLabels.getState()) vshp = 1;
                    if (giornateCurrent == 0 && eventAllDay.getState()) {

                        if (modifyEvent) {
                            for (int i = 1; i <= giornateNr; i++) {
                                if (giornate[i] != null) {
                                    int whichA = -1;
                                    for (int a = 0; a < giornate[i].myEventsNr; a++) {
                                        if (giornate[i].myEvents[a] == null) continue;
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
                        myEvents[eventOnOper] = new Event(0, myClass, cboxes_id[eventCmd.getSelectedIndex()], Integer.parseInt(eventHour.getText()), Integer.parseInt(eventMin.getText()), eventShape.getSelectedIndex(), eventColor.getSelectedIndex(), null, null, null, null, "");
                    } else {
                        myEvents[myEventsNr] = new Event(0, myClass, cboxes_id[eventCmd.getSelectedIndex()], Integer.parseInt(eventHour.getText()), Integer.parseInt(eventMin.getText()), eventShape.getSelectedIndex(), eventColor.getSelectedIndex(), null, null, null, null, "");
                        myEventsNr++;
                    }
                    repaint();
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
                    int myClass = SYS_CLASS;
                    if (giornateCurrent == 0 && eventAllDay.getState()) {
                        if (modifyEvent) {
                            for (int i = 1; i <= giornateNr; i++) {
                                if (giornate[i] != null) {
                                    int whichA = -1;
                                    for (int a = 0; a < giornate[i].myEventsNr; a++) {
                                        if (giornate[i].myEvents[a] == null) continue;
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
                modifyEvent = false;
                eventDialog.setVisible(false);
                return;
            }

            if (e.getActionCommand() == "showLeg") {
                if (legendaWin != null) legendaWin.setVisible(false);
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
    }
}
