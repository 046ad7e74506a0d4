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
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

public class Sched extends Applet implements ItemListener, ActionListener {
    int xweb_model = 3000;
    public static int SYS_CLASS = 799;
	// RGB in esadecimale...
	Color blu_scuro=new Color(0x9DB5CD);
	private Color blu_chiaro=new Color(0x6593B1);
	public Choice template_choice = new Choice();
    
    private MediaTracker tracker = new MediaTracker(this);
    private static int MAX_PRINT_ICONS=10;
    private static int MAX_SYSTEM_ICONS=15;
    public Image icona_print[]= new Image[MAX_PRINT_ICONS];
    public Image icona_fax[]= new Image[MAX_PRINT_ICONS];
    public Image icona_email[]= new Image[MAX_PRINT_ICONS];
    public Image icona_mult[]= new Image[MAX_PRINT_ICONS];
    public Image icona_sys[]= new Image[MAX_SYSTEM_ICONS];
    private int x_page_ratio=0;
    private int y_page_ratio=0;
    
    public ExtraDef extraDefs[] = new ExtraDef[MAX_EXTRADEFS];
    public int extraDefsNR = 0;

	public Dialog errWindow, logWindow, logWindowStuff;
	public TextArea logWindowTA=new TextArea();
	
	public Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	
	public Sched schedRef = this;
	
	public Frame mF = new Frame();	// finestra di base in cui risiede il calendario...
	
    Cal calendario = new Cal(mF,false);
    
	
	public DispClass devClasses[] = new DispClass[MAX_CLASSES];
	
    public DispArea dispAreas[] = new DispArea[MAX_AREAS];
	
	
	public Dialog classesListWin;	
	public Choice classesList = new Choice();	
	public Choice classesList_2 = new Choice();	
	
	public DispData devData[] = new DispData[MAX_DISPOSITIVOS];
	public int devDatanr = 0;
	
	public Comando allCommands[] = new Comando[MAX_CMDS];
	public int allCommandsNR=0;
    
    public Font appFont = new Font("arial",Font.BOLD,12);
    private Choice deviceType = new Choice();
    public Choice eventColor = new Choice();
    public Choice eventSysColor = new Choice();
    public Choice eventPrintingColor = new Choice();
    public Choice eventShape = new Choice();
    
    public Destinatario destinatari[] = new Destinatario[MAX_DESTINATARI];
    int destinatari_nr=0;
    
    public class Destinatario {
        String name;
        int has_fax;
        int has_email;
        int uid;
        
        Checkbox fax_cb=new Checkbox();
        Checkbox email_cb=new Checkbox();
        
        public Destinatario(String p_nome, int p_fax, int p_mail,int p_uid) {
            name=p_nome;
            has_fax=p_fax;
            has_email=p_mail;
            uid=p_uid;
            
			FocusListener[] listeners = fax_cb.getFocusListeners();
            
            for (int i=0; i<listeners.length;i++)
                fax_cb.removeFocusListener(listeners[i]);

        }
    }
  
    protected class ExtraDef{
        String cmd_comp, cmd_send,cmd_int,cmd_tag;
        public ExtraDef(String p_s) {
            StringTokenizer tk = new StringTokenizer(p_s,"|");
            try {
                cmd_comp = tk.nextToken();
            }
            catch(Exception e) {
                System.err.println("Danger No CmdComp in Command");
            }
            try {
                cmd_send = tk.nextToken();
            }
            catch(Exception e) {
                System.err.println("Danger NO CmdSend in Command");
            }
            try {
               cmd_int = tk.nextToken();
            }
            catch(Exception e) {
                System.err.println("Danger NO CmdInt in Command");
            }
            try {
                cmd_tag = tk.nextToken();
            }
            catch(Exception e) {
                System.err.println("Danger NO CmdTag in Command");
            }
           }
        
    }
    public boolean canEditEvents=false;
    public boolean canEditMostly=false;
    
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
    public int param_lang=0;
    
    public String line_separator="";
    
	private FileDialog dnlDialog;


	public void init() {
		
		dnlDialog = new FileDialog(mF,"Choose Save Name",FileDialog.SAVE);
        
        String p_xweb=null;
        
		if ((p_xweb=getParameter("XWEB"))!=null) xweb_model = Integer.parseInt(p_xweb);
        
        if ((System.getProperty("os.name")).indexOf("Windows")!=-1) line_separator="\r\n";
        else line_separator="\n";

        String param_lang_str = getParameter("LANG");
        if (param_lang_str!=null) param_lang = (Integer.valueOf(param_lang_str)).intValue() ;
        else param_lang=0;
        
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
        
        calendario.start(schedRef);                
        calendario.setSize(310,400);
        
        
		eventPrintingColor.add("Blue");
        eventPrintingColor.add("Gray");
        eventPrintingColor.add("Red");
		eventPrintingColor.add("Green");
		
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

  
        eventShape.add("Circle");
        eventShape.add("Square");
        eventShape.add("Triangle");
		eventShape.add("Line");
        eventShape.add("Romboid");
		
		Panel m1=new Panel();
        GridLayout gr1=new GridLayout(1,0);
        m1.setLayout(gr1);
		
        while (getParameter("UIDDISP-"+devDatanr)!=null) {
			String aaa = "";
			int nal=getParameter("ADRDISP-"+devDatanr).length();
			for (int qq=0;qq<3-nal;qq++) {
				aaa = aaa+"0";
			} 
			
			devData[devDatanr] = new DispData(Integer.parseInt(getParameter("ADRDISP-"+devDatanr)),getParameter("NOMEDISP-"+devDatanr),getParameter("TYPEDISP-"+devDatanr),getParameter("CMDDISP-"+devDatanr),Integer.parseInt(getParameter("UIDDISP-"+devDatanr)),getParameter("AN-VALS-"+devDatanr),getParameter("DIG-VALS-I-"+devDatanr),getParameter("DIG-VALS-OE-"+devDatanr),getParameter("DIG-VALS-SE-"+devDatanr));
            devDatanr++;
        }
        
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
        
		int xxx=0;
        while (getParameter("CMD-"+xxx)!=null) {
            
            allCommands[xxx] = new Comando(getParameter("CMD-"+xxx),xxx);
            xxx++;
        }
        allCommandsNR = xxx;
		xxx = 0;
        while (getParameter("EC-CMDCHK-"+xxx)!=null) {
			extraDefs[xxx] = new ExtraDef(getParameter("EC-CMDCHK-"+xxx));
			xxx++;
        }
		extraDefsNR=xxx;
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
        
        dispAreas[0] = new DispArea(this,0);
        
        try {
            tracker.waitForAll();
        }
        catch(Exception eww) {}
		
		
                loadAll();
                if (xweb_model==3000) devClasses[SYS_CLASS] = new DispClass("XWEB System Events",null,0);
		
	}
	
}
