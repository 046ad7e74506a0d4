import java.applet.Applet;
import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

public class Sched extends Applet implements ItemListener, ActionListener {

// CONSTANTS
  public static int SYS_CLASS = 799;

// VARIABLES
  private static int MAX_YYY = 20;

// FLAGS
  public boolean has_changed = false;

  public DispClass[] devClasses = new DispClass[MAX_CLASSES];
  public int classesnr = 0;

////////////////////////////////////////
///////// DISPAREA /////////////////////
  protected class DispArea extends Frame implements ActionListener, WindowListener, ItemListener, MouseListener, MouseMotionListener, TextListener {

   int[] cl_ypos;

   Event[] myEvents;
   int myEventsNr;

   public String myTitle;
   public PopupMenu infomenu;
   public int infomenuWhich;
   public int infomenupnt;
   public int[] infomenuArray;
   public int eventOnOper, classWhich;
   public CheckboxMenuItem Cbmi1, Cbmi2, Cbmi3;
   public Dialog eventDialog;
   public Choice eventClass, eventCmd;
   private int X_disp, Y_disp;
   private boolean modifyEvent, setOld;
   private int wCmd;

   public int[] cboxes_id;
   public int total_cmd;

   private boolean eventDragging;

   public void itemStateChanged(ItemEvent ie) {
    if (ie.getItemSelectable()==eventClass) {
     int classId=0;
     int tempCls=eventClass.getSelectedIndex();
     int sync = 0;
	 for (int a=0;sync<=tempCls-1 && a<Sched.this.classesnr;a++) {
      classId++;
      if (Sched.this.devClasses[a]!=null) {
        sync++;
      }
     }
     // index of the last class visited by the loop
     classId--;

     if (Sched.this.eventType==0) {
      eventCmd.removeAll();
      total_cmd = 0;
      if (eventClass.getSelectedIndex()==0) {
       eventCmd.add("      ---      ");
       return;
      }

      for (int cont=0;cont<Sched.this.devClasses[classId].dispNr;cont++)
       for (int cont1=0;cont1<Sched.this.devData[Sched.this.devClasses[classId].dispositivi[cont]].cmds_nr;cont1++) {
        boolean present_ = false;
        for (int pp=0;pp<total_cmd;pp++)
         if (cboxes_id[pp]==Sched.this.allCommands[Sched.this.devData[Sched.this.devClasses[classId].dispositivi[cont]].commands[cont1]].id)
          present_=true;

       if (present_) continue;

       // only commands shared by every device of the class are offered
       boolean all_have = true;
       for (int cont2=0;cont2<Sched.this.devClasses[classId].dispNr;cont2++) {


        boolean have_this = false;
        for (int cont3=0;cont3<Sched.this.devData[Sched.this.devClasses[classId].dispositivi[cont2]].cmds_nr;cont3++)
         if (Sched.this.allCommands[Sched.this.devData[Sched.this.devClasses[classId].dispositivi[cont2]].commands[cont3]].id==Sched.this.allCommands[Sched.this.devData[Sched.this.devClasses[classId].dispositivi[cont]].commands[cont1]].id)
          have_this = true;
        if (have_this==false) all_have = false;
       }
       if (all_have) {
        eventCmd.add(Sched.this.allCommands[Sched.this.devData[Sched.this.devClasses[classId].dispositivi[cont]].commands[cont1]].desc);
        cboxes_id[total_cmd]=Sched.this.devData[Sched.this.devClasses[classId].dispositivi[cont]].commands[cont1];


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
      if (eventDialog!=null) {
       eventDialog.setVisible(false);
       actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"addPrintingEvent"));
      }
     }


    } else if (ie.getItemSelectable()==Cbmi1 || ie.getItemSelectable()==Cbmi2 || ie.getItemSelectable()==Cbmi3)
     repaint();
    if (setOld && Sched.this.eventType==0) {
     eventCmd.select(wCmd);
     setOld = false;
    }
   }

   public void windowActivated(WindowEvent we) {
   }

   public void windowClosed(WindowEvent we) {
   }

   public void windowClosing(WindowEvent we) {
    if (we.getWindow()==Sched.this.dispAreas[0] && Sched.this.has_changed) {
      // PER CHIUDERE L'APPLET
      Sched.this.warnDialog = new Dialog(this,"Warning",true);
       Sched.this.warnDialog.setBackground(Sched.this.blu_scuro);
       Sched.this.warnDialog.setForeground(Color.black);

       Sched.this.exitAndSave = true;

       Sched.this.warnDialog.setLayout(new GridLayout(0,1));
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

   public void mouseClicked(MouseEvent me) {

    if (infomenuWhich!=-1) {
     String current_orario_str = "";

     infomenu.removeAll();
     for (int y1=0;y1<infomenupnt;y1++)
      if (myEvents[infomenuArray[y1]]!=null) {
       String current_orario_str2="";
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
     Sched.this.currx = me.getX()+8+4 ;
     Sched.this.curry = me.getY()+8+4 ;
    }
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
    setTitle("Day: "+myTitle);
   }

   public void mouseDragged(MouseEvent me) {
    if (infomenuWhich!=-1 && eventDragging && Sched.this.canEditEvents) {
     Dimension d = getSize();

    if (me.getX()>=X_disp && me.getX()<=d.width-X_disp) {

     double oraDouble = (((double)(me.getX()-X_disp))/((double)((d.width-2*X_disp))));

     myEvents[infomenuWhich].hourStart = (int)(oraDouble*24.0);

     if (myEvents[infomenuWhich].hourStart==24) {
      myEvents[infomenuWhich].hourStart = 23;
      myEvents[infomenuWhich].minStart  = 59;
    } else
     {
      double o_rn = oraDouble-((double)myEvents[infomenuWhich].hourStart)/24.0;
      myEvents[infomenuWhich].minStart = (int) ( o_rn*24.0*60.0);
     }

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
    int yPos = (MAX_YYY*(me.getY()-2*Y_disp))/(d.height-3*Y_disp);

   if (cl_ypos[classWhich]!=yPos) {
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

   public void mouseMoved(MouseEvent me) {
    Dimension d = getSize();
    int cmX = me.getX(), cmY = me.getY();

    boolean setClass = false;
    infomenupnt = 0;
   for (int y1=0;y1<myEventsNr;y1++) {
    if (myEvents[y1]!=null) {
     int eventY = cl_ypos[myEvents[y1].whichClass];
     int evX = (int)Math.round(( (double)(d.width-2*X_disp)*((double)myEvents[y1].hourStart+myEvents[y1].minStart/59.0))/24.0+(double)X_disp);
     int evY = (d.height-3*Y_disp)*eventY/MAX_YYY+2*Y_disp;

     if (cmX>evX-5 && cmX<evX+5 && cmY>evY-5 && cmY<evY+5) {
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
     int yClass = (d.height-3*Y_disp)*cl_ypos[y]/MAX_YYY+2*Y_disp;
     if (cmY>yClass-7 && cmY<yClass+7) {
      classWhich = y;
      return;
     }
    }
   if (Sched.this.devClasses[SYS_CLASS]!=null) {
     int yClass = (d.height-3*Y_disp)*cl_ypos[SYS_CLASS]/MAX_YYY+2*Y_disp;
     if (cmY>yClass-7 && cmY<yClass+7) {
      classWhich = SYS_CLASS;
      return;
     }
   }
   infomenuWhich = -1;
   classWhich = -1;
  }


// END DISPAREA
  }
////////////////////////////////////////
////////////////////////////////////////

  public boolean canEditEvents = false;
  public boolean canEditMostly = false;

  public TextField from_day = new TextField(3),from_month = new TextField(3),from_year = new TextField(5),from_hour = new TextField(3),from_min = new TextField(3),to_day = new TextField(3),to_month = new TextField(3),to_year = new TextField(5),to_hour = new TextField(3),to_min = new TextField(3);

  private Label stateLabel = new Label("                                         ",Label.CENTER);

  public int param_lang = 0;

  public String line_separator = "";

  private FileDialog dnlDialog;

  public Dialog devicesWin;

}

//END SCHED
////////////////////////////////////////
////////////////////////////////////////
