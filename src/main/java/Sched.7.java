import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class Sched extends Applet implements ItemListener, ActionListener {

    public boolean has_changed = false;  //has changed
    Color blu_scuro        = new Color(0x9DB5CD);

    static int MAX_DISPOSITIVOS = 250;

    public Choice template_choice = new Choice();  //the list for the template selection
    private int lastClass = 0;

    public Dialog errWindow; //error window
    public Dialog logWindow; //login data window

    public Dialog logWindowStuff; //login data window for writing

    public Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    public Frame mF = new Frame();

    public int calledFromWhich=0;

    public DispClass[] devClasses = new DispClass[MAX_CLASSES];

    public int classesnr=0;

    public DispArea[] dispAreas = new DispArea[MAX_AREAS];

    public int areasnr=1;

    public Dialog classesListWin; //window for listing classes

    public Choice classesList = new Choice(); //list of classes
    public Choice classesList_2 = new Choice(); //second list of classes, with one leading entry

    public DispData[] devData = new DispData[MAX_DISPOSITIVOS];

    public int devDatanr=0;

    Dialog warnDialog;
    public Font appBoldFont = new Font("arial", Font.BOLD, 12);

    private Choice deviceType = new Choice();

    public int eventType = 0;
    public Choice eventTypeChoice; //choice of event to be inserted

    //DEVICE LIST
    public int windowIndexes[] = new int[MAX_DISPOSITIVOS];    //indexes into devData of the listed devices
    public Checkbox windowCBS[] = new Checkbox[MAX_DISPOSITIVOS];
    public int totalIndexes=0;
    public TextField windowName = new TextField(26); //class name

    public Dialog devicesWin;
    public void itemStateChanged(ItemEvent e){
        if ( e.getItemSelectable() == deviceType ) { //Device List with choice of type
            int last_cb=0;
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

                checkboxList.setLayout(new GridBagLayout());
                //populate the checkbox list;
                for (int i=0;i<devDatanr;i++){
                    //add checkboxes
                    if ( devData[i].typology!=null && devData[i].typology.equals(deviceType.getSelectedItem()) || deviceType.getSelectedItem().equals("All")) {
                        boolean ltrst=false;
                        //check if it's original status was true
                        if (editingClass){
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
                devicesWin.setVisible(true);
                devicesWin.setResizable(false);
        } else
        if ( e.getItemSelectable() == template_choice ) {   // In case of selection of an item in the template list
            int what = template_choice.getSelectedIndex();
            if (what == 0) { return; }   //Select Template
            for (int i=0; i <devClasses[lastClass].dispNr; i++) {
                if (what == 2) { //all selected
                    for (int qual2=0;qual2<devData[devClasses[lastClass].dispositivi[i]].analNR;qual2++) {
                        try{
                            devData[ devClasses[lastClass].dispositivi[i] ].labels_orig[qual2].setState(true); }catch(Exception exep){}

                    }
                } else
                if (what == 1) { //first label
                        try{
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

     public boolean editingClass =false;
     public int editingClassWhich=0;
     public int editingWhichIndex=0;

     public boolean addAlsoEvent = false;  //if we have to add an event when creating

     public void actionPerformed(ActionEvent e)
     {
        if (e.getActionCommand()=="cancDev") {
           if (devicesWin != null ) devicesWin.setVisible(false);
           devicesWin.setVisible(false);
           editingClass = false;
         } else if (e.getActionCommand()=="edClass") {
            editingClass = true;
            editingWhichIndex = classesList.getSelectedIndex();  //modify this class
            int cDr =0;
            editingClassWhich=0;
            for (int i=0;cDr<=editingWhichIndex && i<classesnr; i++) {
                 editingClassWhich++;
                 if (devClasses[i] != null) cDr++;
            }
            editingClassWhich--;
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
            editingWhichIndex = classesList.getSelectedIndex();  //delete this class
            int cDr =0;
            editingClassWhich=0;
            for (int i=0;cDr<=editingWhichIndex && i<classesnr; i++) {
                 editingClassWhich++;
                 if (devClasses[i] != null) cDr++;
            }
            editingClassWhich--;
            devClasses[editingClassWhich] = null;
            //remove all this class events!
            for (int i=0;i<areasnr;i++)
                if (dispAreas[i] != null) {
                    dispAreas[i].cl_ypos[editingClassWhich]=-3636;
                    //clear
                    for (int i2=0;i2<dispAreas[i].myEventsNr;i2++)
                        if (dispAreas[i].myEvents[i2] != null&& dispAreas[i].myEvents[i2].whichClass==editingClassWhich) {
                            dispAreas[i].myEvents[i2] = null;
                        }
                }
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
            addAlsoEvent=true;
            actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "contDev"));
         } else if (e.getActionCommand()=="contDev") {  // add a class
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
            for (int i=0;i<totalIndexes;i++) { if (windowCBS[i].getState() )  {pll[howmany] = windowIndexes[i]; howmany++;} }
            if (editingClass) {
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
                devClasses[classesnr] = new DispClass(windowName.getText(), pll, howmany);
                classesList.add(windowName.getText());
                classesList_2.add(windowName.getText());
                editingWhichIndex=0;
                for (int i=0;i<classesnr;i++) if (devClasses[i] != null) editingWhichIndex++;
                classesnr++;
            }
            has_changed = true;
            for (int i=0;i<areasnr;i++) if (dispAreas[i] != null) dispAreas[i].repaint(); //repaint the new classes' place
            if (addAlsoEvent) { //you added it from the events button so add also the event!
                eventType = eventTypeChoice.getSelectedIndex();
                if (eventType==0) dispAreas[calledFromWhich].actionPerformed(new ActionEvent(dispAreas[calledFromWhich], ActionEvent.ACTION_PERFORMED, "addEvent")); else
                if (eventType==1) dispAreas[calledFromWhich].actionPerformed(new ActionEvent(dispAreas[calledFromWhich], ActionEvent.ACTION_PERFORMED, "addPrintingEvent")); else
                if (eventType==2) dispAreas[calledFromWhich].actionPerformed(new ActionEvent(dispAreas[calledFromWhich], ActionEvent.ACTION_PERFORMED, "addSystemEvent"));
            }
                editingClass = false; //end
         } else if (e.getActionCommand()=="logCW") { //cancel writing
            logWindowStuff.setVisible(false);
         } else if (e.getActionCommand()=="logDW") {
            new SchedClosure(this).start();
         } else if (e.getActionCommand()=="logOK") { //confirm login
            logWindow.setVisible(false);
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


	public void saveAll() {
            new SchedClosure3(this).start();
	}



	public void loadAll() {
        new SchedClosure4(this).start();
	}


	public String getAppletInfo() {
        return "Sched applet for Example Corp\n"+
                        "by Jane Roe 2004/05/06\n";
    }

}
