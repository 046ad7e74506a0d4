import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowListener;
import java.awt.image.RGBImageFilter;

public class Sched extends Applet
    implements ItemListener, ActionListener {

  int       xweb_model=3000;

  Color     blu_scuro  = new Color(0x9db5cd);

  static int MAX_CLASSES = 800;
  static int MAX_CMDS    = 150;
  static int MAX_EVENTS  = 1000;

  public Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
  public int leg_x_def=-1;
  public int leg_y_def=-1;
  public Frame mF = new Frame();
  public Giornata[] giornate = new Giornata[MAX_GIORNATE];
  public int giornateNr = 0;
  public Comando[] allCommands = new Comando[MAX_CMDS];
  public TextField eventPrintoutName = new TextField(20);
  public int eventType = 0;

  public boolean canEditEvents = false;
  public boolean canEditMostly = false;

  // Window showing the events of one day.
  protected static class DispArea extends Frame
      implements ActionListener, WindowListener, ItemListener,
          MouseListener, MouseMotionListener, TextListener {

    static class GetRedFilter extends RGBImageFilter {
      private final DispArea area;

      public GetRedFilter(DispArea area) {
        this.area = area;
        canFilterIndexColorModel=true;
      }
      public int filterRGB(int x, int y, int rgb) {
          return (rgb & 0xFFFFFF);
      }
    }


    protected static class LegendaWin extends Dialog {
      public Image      buffer;
      public Graphics   gg;
      public int myYSize;

      private final DispArea area;

      public LegendaWin(DispArea area, Frame p, String t, boolean m) {
        super(p, t, m);
        this.area = area;

        myYSize=0;
        if(area.sched.leg_x_def==-1 && area.sched.leg_y_def==-1  ||
           area.sched.leg_x_def>area.sched.screenSize.width-200 ||
           area.sched.leg_y_def>area.sched.screenSize.width    ) setLocation(area.sched.screenSize.width-200,0);
        else                             setLocation(area.sched.leg_x_def,area.sched.leg_y_def);

      }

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
              if(already_defined==0) {
                gg.setColor(Color.black);
                if(area.myEvents[i].whichCmd!=-1)
                  gg.drawString(area.sched.allCommands[area.myEvents[i].whichCmd].desc, 25, y);
                else
                  gg.drawString("<Undefined Command>", 25, y);

                gg.setColor(area.sched.decodeColor(area.myEvents[i].whichColor));

                y-=10;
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

      int[]    cl_ypos     = new int[MAX_CLASSES];
      Event[]  myEvents    = new Event[MAX_EVENTS];
      int      myEventsNr  = 0;
      public String      myTitle     ="Default Day";

      private int       myIndex;

      public PopupMenu opermenu   = new PopupMenu();
      public PopupMenu infomenu   = new PopupMenu();

      public int        infomenuWhich   = -1;
      public int        infomenupnt     = 0;
      public int[]      infomenuArray   = new int[MAX_EVENTS];
      public int        eventOnOper     = -1;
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

      private boolean isPrinting      = false;

      public TextField eventHour;
      public TextField eventMin;

      private int       X_disp        = 30;
      private int       Y_disp        = 70;
      private boolean   modifyEvent   = false;
      private boolean   setOld        = false;
      private int       wCmd          = 0;
      private boolean   doingNew      = false;

      public Checkbox   printingType  = new Checkbox("Print",false);
      public Checkbox   faxingType    = new Checkbox("FAX",false);
      public Checkbox   emailingType  = new Checkbox("E-Mail",false);

      public TextField  printingHowMany=new TextField(4);

      public int[]            cboxes_id     = new int[MAX_CMDS];
      public int              total_cmd     = 0;


      private boolean         eventDragging = false;

      private final Sched sched;
      public DispArea(Sched sched,int i) {
        super();
        this.sched = sched;
        int j;

        setTitle("Day: "+myTitle);
        setResizable(false);
        sched.eventPrintoutName.addTextListener(this);

        myIndex=i;
        for(j=0; j<MAX_CLASSES; j++) cl_ypos[j]=-3636;

        add(opermenu);
        add(infomenu);

        MenuItem mi1 = new MenuItem("Create Class");
          mi1.setActionCommand("newClass");
          mi1.addActionListener(this);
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

        legendaWin=new LegendaWin(this, this, "Legenda", false);
      }

      public void textValueChanged(TextEvent te) {
        String tmp;
        char cc;
        int i, j, k;

        if(eventHour!=null &&
           te.getSource() == eventHour) {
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
        if(k>39) {
          sched.eventPrintoutName.setText(tmp.substring(0,39));
          sched.eventPrintoutName.setCaretPosition(40);
        }
        else if(k>-1) {
          while(i<tmp.length()) {
            cc=tmp.charAt(i);
            j=1;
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


    public void paint(Graphics g) {
      update(g);
    }
  }

  }
