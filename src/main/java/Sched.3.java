import java.applet.Applet;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextListener;
import java.awt.event.WindowListener;

public class Sched extends Applet implements ItemListener, ActionListener
{

// classe speciale di sistema
public static int SYS_CLASS = 799;
// numero di righe verticali del grafico
private static int MAX_YYY = 20;

public Image icona_print[] = new Image[MAX_PRINT_ICONS];
public Image icona_fax[] = new Image[MAX_PRINT_ICONS];
public Image icona_email[] = new Image[MAX_PRINT_ICONS];
public Image icona_mult[] = new Image[MAX_PRINT_ICONS];
public Image icona_sys[] = new Image[MAX_SYSTEM_ICONS];

private int x_page_ratio = 0;
private int y_page_ratio = 0;

public Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

public int leg_x_def = -1, leg_y_def = -1;

public DispClass devClasses[] = new DispClass[MAX_CLASSES];
public int classesnr = 0;

public Giornata giornate[] = new Giornata[MAX_GIORNATE];
public int giornateCurrent = 0;

// tutti i comandi
public Comando allCommands[] = new Comando[MAX_CMDS];

// font grafico
public Font graphFont = new Font("arial", Font.BOLD, 12);
public Font axisFont = new Font("arial", Font.BOLD, 10);
public Font axisFontSmall = new Font("arial", Font.BOLD, 8);

public int eventType = 0;


// >>>>>>>>>>>>>>>>>> Finestra del display di scheduling
/* Frame contenente il risultato grafico e lo scaler degli orari */
/* Classe utilizzata anche per la stampa! */
protected static class DispArea extends Frame implements ActionListener,WindowListener,
                                                         ItemListener, MouseListener,
                                                         MouseMotionListener, TextListener
{

	int cl_ypos[];
	Event myEvents[];
	int myEventsNr;

	LegendaWin legendaWin;

	public CheckboxMenuItem Cbmi1, Cbmi2, Cbmi3;

	/** Modalita' Stampa o Display? **/
	private boolean isPrinting;
	private int printing_x;
	private int printing_y;


	public Image buffer;
	public Graphics gg;
	private int X_disp; // spazio
	private int Y_disp; // disponibile

	public Dimension printer_pd; // Valori originali per la stampante

	private final Sched sched;


    // Disegna gli assi delle X
    // e le coordinate dei singoli comandi in base alle classi in uso...
    public void update(Graphics g)
    {
        int ykk, xk, yk, jj;
        double xkd;

        getColorModel();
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
            ddr = getSize();
            fin_x = ddr.width;
            fin_y = ddr.height;
        }

        gg.setColor(Color.white);
        gg.fillRect(0, 0, ddr.width, ddr.height);

        gg.setColor(Color.black);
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
            if(cl_ypos[jj] == -3636)
            {
                // cerca la prima riga non occupata da un'altra classe
                boolean forbidden = true;
                int ll;
                for(ll = -1; forbidden && (ll<MAX_YYY); ll++)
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
            gg.drawLine(ini_x - X_disp, (fin_y-3*Y_disp)*yk/MAX_YYY + (2*Y_disp),
                        fin_x,  (fin_y-3*Y_disp)*yk/MAX_YYY + (2*Y_disp)
                       );
            // etichetta
            gg.setColor(Color.black);
            gg.drawString(sched.devClasses[jj].className , (ini_x+3),
                          (fin_y-3*Y_disp)*yk/MAX_YYY + (2*Y_disp) - 6);

            for(int i=0;i<myEventsNr;i++)
            {
                if(myEvents[i] == null) continue;
                if(myEvents[i].whichClass != jj) continue;
                if(myEvents[i].eventType == 0 && Cbmi1.getState())
                {
                    // disegna il comando personalizzato
                    gg.setColor(sched.decodeColor(myEvents[i].whichColor));
                    if(myEvents[i].whichShape == 0)
                    {
                        gg.fillOval( (int)Math.round( ((fin_x-ini_x-X_disp)*(myEvents[i].hourStart+(myEvents[i].minStart/59.0))/24) + ini_x )-5,
                        (fin_y-3*Y_disp)*yk/MAX_YYY + (2*Y_disp)-5, 10, 10);
                        gg.setColor(Color.black);
                        gg.drawOval( (int)Math.round( ((fin_x-ini_x-X_disp)*(myEvents[i].hourStart+(myEvents[i].minStart/59.0))/24) + ini_x )-5,
                        (fin_y-3*Y_disp)*yk/MAX_YYY + (2*Y_disp)-5, 10, 10);
                    }
                    else if(myEvents[i].whichShape == 1)
                    {
                        gg.fillRect( (int)Math.round( ((fin_x-ini_x-X_disp)*(myEvents[i].hourStart+(myEvents[i].minStart/59.0))/24) + ini_x )-5,
                        (fin_y-3*Y_disp)*yk/MAX_YYY + (2*Y_disp)-5, 10, 10);
                        gg.setColor(Color.black);
                        gg.drawRect( (int)Math.round( ((fin_x-ini_x-X_disp)*(myEvents[i].hourStart+(myEvents[i].minStart/59.0))/24) + ini_x )-5,
                        (fin_y-3*Y_disp)*yk/MAX_YYY + (2*Y_disp)-5, 10, 10);
                    }
                    else if(myEvents[i].whichShape == 2)
                    {
                        int[] XXX = new int[3];
                        int[] YYY = new int[3];
                        XXX[2] = (int)Math.round( ((fin_x-ini_x-X_disp)*(myEvents[i].hourStart+(myEvents[i].minStart/59.0))/24) + ini_x);
                        XXX[0] = XXX[2] -5;
                        XXX[1] = XXX[2] +5;
                        YYY[2] = (fin_y-3*Y_disp)*yk/MAX_YYY + (2*Y_disp)-5;
                        YYY[0] = YYY[2] + 10;
                        YYY[1] = YYY[2] + 10;
                        gg.fillPolygon(XXX,YYY,3);
                        gg.setColor(Color.black);
                        gg.drawPolygon(XXX,YYY,3);
                    }
                    else if(myEvents[i].whichShape == 3)
                    {
                        gg.fillRect( (int)Math.round( ((fin_x-ini_x-X_disp)*(myEvents[i].hourStart+(myEvents[i].minStart/59.0))/24) + ini_x )-1,
                        (fin_y-3*Y_disp)*yk/MAX_YYY + (2*Y_disp)-5, 2, 10);
                        gg.setColor(Color.black);
                        gg.drawRect( (int)Math.round( ((fin_x-ini_x-X_disp)*(myEvents[i].hourStart+(myEvents[i].minStart/59.0))/24) + ini_x )-1,
                        (fin_y-3*Y_disp)*yk/MAX_YYY + (2*Y_disp)-5, 2, 10);
                    }
                    else if(myEvents[i].whichShape == 4)
                    {
                        int[] XXX = new int[4];
                        int[] YYY = new int[4];
                        XXX[2] = XXX[0] = (int)Math.round( ((fin_x-ini_x-X_disp)*(myEvents[i].hourStart+(myEvents[i].minStart/59.0))/24) + ini_x);
                        XXX[3] = XXX[2] -5;
                        XXX[1] = XXX[2] +5;
                        YYY[0] = (fin_y-3*Y_disp)*yk/MAX_YYY + (2*Y_disp)-5;
                        YYY[2] = YYY[0] + 10;
                        YYY[1] = YYY[3] = YYY[0] + 5;
                        gg.fillPolygon(XXX,YYY,4);
                        gg.setColor(Color.black);
                        gg.drawPolygon(XXX,YYY,4);
                    }
                }
                else if(myEvents[i].eventType == 1 && Cbmi2.getState())
                {
                    xkd = (fin_x-ini_x-X_disp)*(myEvents[i].hourStart+(myEvents[i].minStart/59.0))/24;
                    xk = (int)Math.round(xkd);

                    xk += ini_x;
                    ykk = (fin_y-3*Y_disp)*yk/MAX_YYY + (2*Y_disp);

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

        if(sched.devClasses[jj] != null)
        {
            // Classe di sistema
            if(cl_ypos[jj] == -3636)
            {
                // cerca la prima riga non occupata da un'altra classe
                boolean forbidden = true;
                int ll;
                for(ll = -1; forbidden && (ll<MAX_YYY); ll++)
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
            gg.drawLine(ini_x - X_disp, (fin_y-3*Y_disp)*yk/MAX_YYY + (2*Y_disp),
                        fin_x,  (fin_y-3*Y_disp)*yk/MAX_YYY + (2*Y_disp)
                       );
            // etichetta
            gg.setColor(Color.black);
            gg.drawString(sched.devClasses[jj].className , (ini_x+3),
                          (fin_y-3*Y_disp)*yk/MAX_YYY + (2*Y_disp) - 6);
            for(int i=0;i<myEventsNr;i++)
            {
                if(myEvents[i] == null) continue;
                if(myEvents[i].eventType != 2 || !Cbmi3.getState()) continue;
                myEvents[i].whichClass = SYS_CLASS;
                xkd = (fin_x-ini_x-X_disp)*(myEvents[i].hourStart+(myEvents[i].minStart/59.0))/24;
                xk = (int)Math.round(xkd);

                xk += ini_x;
                ykk = (fin_y-3*Y_disp)*yk/MAX_YYY + (2*Y_disp);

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
            gg.drawString("Scheduler Day: " + sched.giornate[sched.giornateCurrent].desc, ini_x+20, ini_y-10);

            /* Creiamo la legenda */
            Point p2;
            int kx=0, ky=0;

            p2 = legendaWin.getLocation();

            sched.leg_x_def = p2.x;
            sched.leg_y_def = p2.y;
            p2 = null;

            int xp, yp;

            if(
                ((sched.leg_x_def == -1) && (sched.leg_y_def == -1)) ||
                (sched.leg_x_def > (sched.screenSize.width - 200)) ||
                (sched.leg_y_def > sched.screenSize.width)
              )
            {
                setLocation(sched.screenSize.width - 200,0);
                xp = fin_x - 210;
                yp = (fin_y-ini_y)/2;
            }
            else
            {
                xp = (int)((fin_x-ini_x)/((float)sched.screenSize.width/(float)sched.leg_x_def));
                yp = (int)((fin_y-ini_y)/((float)sched.screenSize.height/(float)sched.leg_y_def));
            }
            /* dimensione della legenda */

            int leg_bot_shift = 0;
            int dup;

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
            gg.fillRect(xp, yp, 200 , (kx+1)*14);

            kx=0;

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
        g.drawImage(buffer, 0, 0, this);
    }

}// >>>> Fine finestra del display di scheduling

}
