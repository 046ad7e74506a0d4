/*
 * Runs on its own thread to fetch log entries for a time range and show them in sched's log
 * window. It reads and range-checks the from/to fields, opens a non-modal loading dialog, builds a
 * one-line pipe-separated request and posts it to a CGI script chosen by xweb_model. It then turns
 * each reply line into readable text by looking up class, command and device names in sched's
 * tables. After a request the dialog is disposed and the log window shown, even when the request
 * fails; invalid input instead shows errWindow and stops before any request.
 */
import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Label;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

class SchedClosure2 extends Thread {

    private final Sched sched;

    SchedClosure2 (Sched sched1) {
       sched = sched1;
    }
    // Sequential log file reading
  public void run()
  {

    String request_text;

    String months[] = 
      { "Jan","Feb","Mar","Apr","May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov","Dec"};
    String mesi="";

    int y1=0, y2=0, m1=0, d1=0, h1=0, mm1=0, m2=0, d2=0, h2=0, mm2=0;
    boolean all_ok=true;
    
    try {
      // A non-numeric field throws and is caught below, which marks the input invalid just as an
      // out-of-range value does.
      m1 = Integer.parseInt(sched.from_month.getText());
      d1 = Integer.parseInt(sched.from_day.getText());
      h1 = Integer.parseInt(sched.from_hour.getText());
      mm1 = Integer.parseInt(sched.from_min.getText());
      y1 = Integer.parseInt(sched.from_year.getText());
      if (mm1 <0 || mm1 > 59) all_ok=false;
      if (h1 <0 || h1 > 23) all_ok=false;
      if (m1 <1 || m1 > 12) all_ok=false;
      // Days are only checked against 1..31, so a day of 31 passes for any month.
      if (d1 <1 || d1 > 31) all_ok=false;
      if (y1 <1979) all_ok = false;

      m2 = Integer.parseInt(sched.to_month.getText());
      d2 = Integer.parseInt(sched.to_day.getText());
      h2 = Integer.parseInt(sched.to_hour.getText());
      mm2 = Integer.parseInt(sched.to_min.getText());
      y2 = Integer.parseInt(sched.to_year.getText());
        
      if (mm2 <0 || mm2 > 59) all_ok=false;
      if (h2 <0 || h2 > 23) all_ok=false;
      if (m2 <1 || m2 > 12) all_ok=false;
      if (d2 <1 || d2 > 31) all_ok=false;
      if (y2 <1979) all_ok = false;
    } catch (Exception e) {
      all_ok = false;
    }

    // Returning here means no dialog is created and no request is sent.
    if (!all_ok) {
      sched.errWindow.setVisible(true);
      return;
    }
    
    sched.saveLoadDialog = new Dialog(sched.mF,"Loading Data...",false);
    sched.saveLoadDialog.setBackground(sched.blu_scuro);
    sched.saveLoadDialog.setForeground(Color.black);
    sched.saveLoadDialog.setLayout(new GridLayout(0,1));
    sched.saveLoadDialog.add(new Label("Loading Log Data, Please Wait...",Label.CENTER));

    sched.saveLoadDialog.setBounds(sched.screenSize.width/2-200,sched.screenSize.height/2-40,400,80);
    sched.saveLoadDialog.setVisible(true);

    // Build the request string
    mesi = months[m1-1]+" " ;
    // Days below 10 get an extra space so the day fills two columns; for example month 3, day 5,
    // hour 9, minute 7 gives "Mar  5 09:07:00|", followed by the year and a closing "|".
    if (d1<10) mesi += " ";

    request_text = mesi + d1 + " ";
    if (h1<10) request_text += "0" + h1 + ":";
    else request_text += h1 + ":";
    if (mm1<10) request_text += "0" + mm1 + ":00|";
    else request_text += mm1 + ":00|";
    request_text += y1 + "|";

    mesi = months[m2-1]+" " ;
    if (d2<10) mesi += " ";

    request_text += mesi + d2 + " ";
    if (h2<10) request_text += "0" + h2 + ":";
    else request_text += h2 + ":";
    if (mm2<10) request_text += "0" + mm2 + ":00|";
    else request_text += mm2 + ":00|";
    request_text += y2 + "|";

    // Add the class number
    if (sched.classesList_2.getSelectedIndex() > 0) {
	int realcount = 0;
	int count = 0;

	// Counts array slots until the selected number of non-null classes has been passed, then steps
	// back one to get the slot index; for example with devClasses [A, null, B] and selected index
	// 2, count reaches 3 and realcount 2, so 2 is sent, the slot of B.
	for (int i = 0; (realcount <= sched.classesList_2.getSelectedIndex()-1) &&
                     (i < sched.classesnr); i++) {
	    count++;
	    if (sched.devClasses[i] != null) {
		realcount++;
	    }
	}
	count--;

	request_text += "" + count + "|";
    } else {
	// Selected index 0 sends -1 instead of a class number.
	request_text += "-1|";
    }

    request_text += "\n";

    sched.logWindowTA.setForeground(Color.black);
    sched.logWindowTA.setEditable(false);
    sched.logWindowTA.setText("");
    
    try {
      String sched_service;
                    
      if (sched.xweb_model == 500) {
        sched_service = "http://" + sched.getCodeBase().getHost()+"/cgi-bin/sched_utils.cgi";
      } else {
        sched_service = "http://" + sched.getCodeBase().getHost()+"/cgi-bin/sched_log.cgi";
      }

        URL url = new URL(sched_service);
	URLConnection urlcon = url.openConnection();
	urlcon.setDoOutput(true);
	PrintWriter out = new PrintWriter(urlcon.getOutputStream());
	
        // For model 500 the ACTION=3 line goes before the request on the shared utility script.
        if (sched.xweb_model == 500) {
          out.println("ACTION=3");
        }
	out.println(request_text);
	out.close();

  System.err.println(request_text);

	BufferedReader in = new BufferedReader
	    (new InputStreamReader(urlcon.getInputStream()));

	// Read every line; lines of 15 characters or fewer are skipped
	String line = null;
	while ((line = in.readLine()) != null) {
           if (line.length()>15) {

		String newText = "";
		String lineCut = "";

		int startIndex;
  		int uid, idx;
		boolean dev_known, cmd_known;
		String timestamp,data;
		StringTokenizer st;

		// Each kept line is expected to begin with a 15-character timestamp, which is copied
		// unchanged into the output.
		timestamp = line.substring(0,15);
	
		// CL 2,1000 devclass = 2, cmd = 1000

		newText += timestamp + "    ";
		// The class number lies between ": CL " and the first comma at or after index 20; a
		// missing or unparsable value, or an index outside devClasses, falls back to <Unk Class>
		// without dropping the line.
		try {
		    // extract class
		    lineCut = line.substring(line.indexOf(": CL ")+5, line.indexOf(",",20));

		    // and name of the class

		    newText += sched.devClasses[Integer.parseInt(lineCut)].className + ",    ";
		} catch (Exception e) {
		    newText += "<Unk Class>,    ";
		}

		// From here on any exception drops the whole line, because the append only happens once
		// the command and result have both been parsed.
		try {
		   // extract command
		   data = line.substring(line.indexOf(",",20) + 1, line.indexOf(",", line.indexOf(",",20)+1));

		   cmd_known = false;
                        
		   // and the command's name
                   idx = 0;
		   // A linear search stops at the first match; when xweb_model is neither 3000 nor 500 the
		   // key stays empty, so only an empty command field can match.
		   while (!cmd_known && idx < sched.allCommandsNR) {
                      String cmdKey = "";
                      if (sched.xweb_model == 3000) {
                        cmdKey = sched.allCommands[idx].cmd;
                      } else if (sched.xweb_model == 500) {
                        cmdKey = sched.allCommands[idx].cmd+"|"+sched.allCommands[idx].id_500;
                      }
                      if (data.equals(cmdKey)) {
                        cmd_known = true;
                        newText += sched.allCommands[idx].desc + ",    ";
                      }
                        idx++;
                   }
		   if (!cmd_known) 
			newText += "<Unk Cmd>,    ";

		  // Result for one command
		  startIndex = line.indexOf(",",line.indexOf(",",20)+1)+1;
		  // The result field starts just after the second comma found from index 20.
		  if (line.substring(startIndex).startsWith("OK")) {
		     newText += "COMMAND OK";
		  } else {

		     // For a result other than OK, the device ids start 4 characters into the result and
		     // run to the next comma searched from 5 characters in, separated by "|"; each id is
		     // matched against the realuid values in devData.
		     newText += "ERR FOR: ";

		     // Get device id's
		     st = new StringTokenizer(line.substring(startIndex+4,line.indexOf(",",startIndex+5)),"|");
		     while (st.hasMoreTokens()) {
			uid = Integer.parseInt(st.nextToken());
			// Match each with human readable name
			dev_known = false;
			idx = 0;
		      
			while (!dev_known && idx < sched.devDatanr)
		        {
                                if (uid == sched.devData[idx].realuid) {
                                  dev_known = true;
				  newText += sched.devData[idx].nomeDisp_orig + ", ";
                                }
				idx++;
			}
			if (!dev_known) newText += "<Unk Dev>, ";	
		     }
		  }

	    	  newText += "\n";

		  sched.logWindowTA.append(newText);
		} catch (Exception e) {
                  System.err.println(e);
		  // Error, just ignore the line
		}
	   }
	}
	in.close();
    } catch (Exception e) {
        // A connection or read failure is also written into the log window, so it appears there
        // once the window is shown.
        System.err.println("Log error: "+e);
        sched.logWindowTA.append("Log error: "+e+"\n");
    }
    
    // Show the log window
    sched.logWindowStuff.setVisible(true);
    // Hide load dialog
    sched.saveLoadDialog.dispose();
  }
  
}
