/*
 * Loads a saved scheduler configuration from the web server and rebuilds the owning Sched applet's
 * state from it. It runs as a separate thread and shows a non-modal "Loading" dialog. It clears
 * the owner's classes, days, display area and calendar exceptions, then posts a request to a CGI
 * program and parses the reply line by line as pipe-separated tagged records. The records are
 * cross-linked through local tables: DEVS fills a device index mapping used by later CLASS
 * records, CMDMAP feeds the command lookup of EVENT records, and GIORN selects the day that
 * following event records append to. Afterwards it guarantees a day 0, builds display area 0 from
 * it and refreshes the calendar.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

class SchedClosure4 extends Thread
{
	/**
	 * Applet whose shared fields and arrays this thread clears and refills; nothing is
	 * synchronized, so the owner should not touch them while the load runs.
	 */
	private final Sched owner;
	
	/**
	 * Only stores the owner; all work happens in run() once the thread is started.
	 */
	SchedClosure4(Sched sched)
	{
		owner = sched;
	}
	
	/**
	 * Performs the whole load; any exception inside the network and parse block ends parsing early
	 * but still falls through to the default-day and display setup below.
	 */
	public void run()
	{
		
	URL myURL;						 /* my url to connect to the server cgi programs */
        URLConnection connection;        /* the connection to the cgi */
        PrintWriter out;                /* the out writer to the cgi */
        BufferedReader in;                /* reader for incoming data */
	String line;
        StringTokenizer stoken;
        
        // Non-modal, so this thread keeps running while the dialog is shown; it is hidden again
        // near the end of run().
        owner.saveLoadDialog = new Dialog(owner.mF, "Loading Data...", false);
	        owner.saveLoadDialog.setBackground(owner.blu_scuro);
	        owner.saveLoadDialog.setForeground(Color.black);
	        owner.saveLoadDialog.setLayout(new GridLayout(0, 1));
	        owner.saveLoadDialog.add(new Label("Loading Scheduler Data, Please Wait..." , Label.CENTER));
	        owner.saveLoadDialog.setBounds(owner.screenSize.width / 2 - 200, owner.screenSize.height / 2 - 40, 400, 80);
	        owner.saveLoadDialog.setVisible(true);
	        
	        int i, j, k;
	        int found = 0;
	        int completed = 0;
	        // Maps a device's position in the DEVS record to the index of the devData entry with
	        // the same realuid; -1 means no local device matched.
	        int[] ddd_mapping = new int[Sched.MAX_CLASSES];
	       	int changed_nr = 0;
	       	
	       	for (i = 0; i < Sched.MAX_CLASSES; i++)
	       		ddd_mapping[i] = -1;
	       	
		for (i = 0; i < owner.classesnr; i++)
		owner.devClasses[i] = null;
		
		owner.classesnr = 0;
		
		// Inclusive bound because giornateNr holds the highest used index, not a count; -1 means
		// no days.
		for (i = 0; i <= owner.giornateNr; i++)
		owner.giornate[i] = null;
		
		owner.giornateNr = -1;
		owner.leg_y_def = -1;
		owner.leg_x_def = -1;
		
		// Display area 0 is discarded here and rebuilt from day 0 after loading.
		if (owner.dispAreas[0] != null)
			owner.dispAreas[0].setVisible(false);
		owner.dispAreas[0] = null;
		
		owner.classesList.removeAll();
		owner.classesList_2.removeAll();
		// classesList_2 always starts with an "All" entry ahead of the loaded class names.
		owner.classesList_2.add("All");
	
		// Class vertical positions are buffered here because dispAreas[0] is null until loading
		// ends; -3636 marks positions the file did not supply.
		int[] tmp_cl_ypos = new int[Sched.MAX_CLASSES];
		for (i = 0; i < Sched.MAX_CLASSES; i++)
			tmp_cl_ypos[i] = -3636;
		
		owner.calendario.nonperiodics.clear();
		int cmdmap_found = 0;
		
		// Per-command tables filled by CMDMAP; only the arrays matching xweb_model are used, and
		// the 3000 arrays are left null until filled.
		String[] cmd_val = new String[Sched.MAX_CMDS];
		String[] id_500_val = new String[Sched.MAX_CMDS];
		String[] rx_3000_val = new String[Sched.MAX_CMDS];
		String[] dv_3000_val = new String[Sched.MAX_CMDS];
		
		for (i = 0; i < Sched.MAX_CMDS; i++)
		{
			cmd_val[i] = "";
			id_500_val[i] = "";
		}
	try	{
		// Model 500 uses a different CGI program and needs an extra ACTION=1 line in the request
		// body.
		if (owner.xweb_model == 500)
			myURL = new URL("http://" + owner.getCodeBase().getHost() + "/cgi-bin/sched_utils.cgi");
		else
			myURL = new URL("http://" + owner.getCodeBase().getHost() + "/cgi-bin/sched_load.cgi");
		connection = myURL.openConnection();
		connection.setDoOutput(true);
		out = new PrintWriter(connection.getOutputStream());
		
		if (owner.xweb_model == 500)
			out.println("ACTION=1");	
		out.println("syssc");
		out.close();
		
		in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		int whichday = 0;
		// Reads until end of stream; each line is one record whose first token names its kind.
		while ((line = in.readLine()) != null && completed != 1)
		{
			stoken = new StringTokenizer(line, "|");
		if (stoken.hasMoreTokens())
		{
			line = stoken.nextToken();
    			if (line.equals("CLASS"))
    			{
    				// CLASS record: index, name, a number passed to DispClass, then any number of
    				// device indices.
    				int class_index = Integer.parseInt(stoken.nextToken());
    				String class_name = stoken.nextToken();
    				int omn = Integer.parseInt(stoken.nextToken());
    				int[] disp = new int[Sched.MAX_DISPOSITIVOS];
    				int disp_index = 0;
    				
    				while (stoken.hasMoreTokens()) {
    					// Once a DEVS record has been seen, device indices are file positions and
    					// are translated through ddd_mapping; before that they are used unchanged.
    					if (found != 0)
    					{
    						disp[disp_index] = ddd_mapping[Integer.parseInt(stoken.nextToken())];
    						if (disp[disp_index] == -1)
						{
    							// Decrementing here and incrementing after the branch leaves
    							// disp_index unchanged, so the next device overwrites the unmapped
    							// slot.
    							disp_index--;
						    // setVisible(true) on a modal dialog blocks this thread until the
						    // dialog is hidden, so loading pauses at each warning.
						    owner.warnDialog = new Dialog(owner.mF, "Warning", true);
						    owner.warnDialog.setBackground(owner.blu_scuro);
						    owner.warnDialog.setForeground(Color.black);
						    owner.warnDialog.setLayout(new GridLayout(0, 1));
						    owner.warnDialog.add(new Label("Class " + class_name + " Refeers to Missing Device, Ignoring.", Label.CENTER));
						    Panel wbut = new Panel();
						    Button wbbb = new Button("Continue");
						    wbbb.setForeground(Color.black);
						    wbbb.setBackground(owner.blu_scuro);
						    wbbb.setActionCommand("justContWarn");
						    wbbb.addActionListener(owner.schedRef);
						    wbut.add(wbbb);
						    owner.warnDialog.add(wbut);
						    owner.warnDialog.setBounds(owner.screenSize.width/2-200, owner.screenSize.height/2-70, 400, 140);
						    owner.warnDialog.setVisible(true);
						    
						}
								
					} else
						disp[disp_index] = Integer.parseInt(stoken.nextToken());
					disp_index++;
				} 
				owner.devClasses[class_index] = owner.new DispClass(class_name, disp, disp_index);
				
				owner.classesList.add(class_name);
				owner.classesList_2.add(class_name);
				// classesnr tracks highest class index plus one, so records may arrive in any
				// order and gaps stay null.
				if (class_index >= owner.classesnr)
    					owner.classesnr = class_index + 1;
			} else
				if (line.equals("DEVS"))
				{
					int changes_found = 0;
					
					boolean mod_devaddr_flag = false;
					boolean mod_cmdnr_flag = false;
					boolean mod_devnome_flag = false;
					boolean mod_commands_flag = false;
					
					String devname = "";
					int file_ior = 0;
					int file_uid = 0;
					int file_cmds_nr = 0;
					int file_commands_hash = 0;
					
					int disp_index = 0;
					
					// Marks that ddd_mapping is now valid for CLASS records that follow.
					found = 1;
					
					while (stoken.hasMoreTokens()) {
						changes_found = 0;
						
						mod_devaddr_flag = false;
						mod_cmdnr_flag = false;
						mod_devnome_flag = false;
						mod_commands_flag = false;
						
						// Each device takes five tokens: name, ior, uid, command count and command
						// hash; ior is matched against the local realuid.
						devname = stoken.nextToken();
    						file_ior = Integer.parseInt(stoken.nextToken());
    						file_uid = Integer.parseInt(stoken.nextToken());
    						file_cmds_nr = Integer.parseInt(stoken.nextToken());
    						file_commands_hash = Integer.parseInt(stoken.nextToken());
    						
		
		   				/// check mod flags ///
		   				for (j = 0; j < owner.devDatanr; j++)
		   				{
		   					// Only the first four tokens are compared; a device with no matching
		   					// realuid keeps mapping -1 and is reported later when a CLASS refers
		   					// to it.
		   					if (owner.devData[j].realuid == file_ior)
		   					{
		   						ddd_mapping[disp_index] = j;
				   				// Any difference in address, command count, original name or
				   				// command hash triggers one warning listing each changed item.
				   				if ( (owner.devData[j].uid != file_uid) ||
				   					(owner.devData[j].cmds_nr != file_cmds_nr) ||
				   					((!devname.equals(owner.devData[j].nomeDisp_orig)) ) ||
				   					(owner.commandsHash(owner.devData[j].commands) != file_commands_hash) )
						   		{
						   			changes_found = 1;
						   			
						   			if ((owner.devData[j].uid != file_uid))
						   				mod_devaddr_flag = true;
						   			if ((owner.devData[j].cmds_nr != file_cmds_nr))
						   				mod_cmdnr_flag = true;
						   			if ((!devname.equals(owner.devData[j].nomeDisp_orig) ))
						   				mod_devnome_flag = true;
						   			if (owner.commandsHash(owner.devData[j].commands) != file_commands_hash)
						   				mod_commands_flag = true;
						   			}
					   			if (changes_found != 0)
					   			{
					   				changed_nr = 0;
					   			owner.warnDialog = new Dialog(owner.mF, "Warning", true);
					   			owner.warnDialog.setBackground(owner.blu_scuro);
					   			owner.warnDialog.setForeground(Color.black);
					   			owner.warnDialog.setLayout(new GridLayout(0, 1));
					   			owner.warnDialog.add(new Label("Device " + devname + " has Changed:" , Label.CENTER));
					   			if (mod_devaddr_flag)
					   			{
					   				owner.warnDialog.add(new Label("- Address changed" , Label.CENTER));
					   				changed_nr++;
					   			}
					   			if (mod_cmdnr_flag)
					   			{
					   				owner.warnDialog.add(new Label("- Command Number changed" , Label.CENTER));
					   				changed_nr++;
					   			}
					   			if (mod_devnome_flag)
					   			{
					   				owner.warnDialog.add(new Label("- Device Name changed" , Label.CENTER));
					   				changed_nr++;
					   			}
					   			if (mod_commands_flag)
					   			{
					   				owner.warnDialog.add(new Label("- Commands changed" , Label.CENTER));
					   				changed_nr++;
					   			}
					   			Panel wbut = new Panel();
					   			Button wbbb = new Button("Continue");
					   			wbbb.setForeground(Color.black);
					   			wbbb.setBackground(owner.blu_scuro);
					   			wbbb.setActionCommand("justContWarn");
					   			wbbb.addActionListener(owner.schedRef);
					   			wbut.add(wbbb);
					   			owner.warnDialog.add(wbut);
					   			// Height grows 20 pixels per listed change; for example 2 changes
					   			// give 100 + 40 = 140 high, top at screen height / 2 - 50 + 20.
					   			owner.warnDialog.setBounds(owner.screenSize.width/2-200, owner.screenSize.height/2-50 + changed_nr*20/2, 400, 100 + changed_nr*20);
					   			owner.warnDialog.setVisible(true);
					   		
					   			}
					   		}
					   	   } 	// end for j
					   // Advances for every device in the record, matched or not, so positions
					   // stay aligned with the file order.
					   disp_index++;
					}		// end of loop devices
				} else	// if DEVS
					if (line.equals("GIORN"))
					{
						Sched.Event[] myEvents = new Sched.Event[Sched.MAX_EVENTS];
						int myEventsNr = 0;
						
						boolean yearly = true;
						int dcolor = 0;
						
						// GIORN record: day index, name, color and a yearly flag where 1 means
						// yearly; later event records go to this day.
						whichday = Integer.parseInt(stoken.nextToken());
						String dname = stoken.nextToken();
						dcolor = Integer.parseInt(stoken.nextToken());
						
						if (Integer.parseInt(stoken.nextToken()) == 1)
							yearly = true;
						else
							yearly = false;

					    	// The day starts with an empty event array; EVENT, SYSEVENT and
					    	// PRINTEVENT records append to it through whichday, so they must
					    	// follow their GIORN line.
					    	owner.giornate[whichday] = owner.new Giornata(dname, myEvents, myEventsNr, dcolor, yearly);
					    	
						if (whichday > owner.giornateNr)
							owner.giornateNr = whichday;

					} else	// end of giorn reading
						if (line.equals("CLPOS"))
						{
								i = 0;
								while (stoken.hasMoreTokens())
								{
									// CLPOS supplies one position per class in order, starting at
									// index 0.
									tmp_cl_ypos[i] = Integer.parseInt(stoken.nextToken());
									i++;
								}
						}
						else
						if (line.equals("CMDMAP"))
						{
							cmdmap_found = 1;
							i = 0;
							while (stoken.hasMoreTokens())
							{
								// Each CMDMAP entry is the command plus, for model 500, an id, or
								// for model 3000, rx and dv values.
								cmd_val[i] = stoken.nextToken();
								if (owner.xweb_model == 500)
									id_500_val[i] = stoken.nextToken();
								if (owner.xweb_model == 3000)
								{
									rx_3000_val[i] = stoken.nextToken();
									dv_3000_val[i] = stoken.nextToken();
								}
								i++;
							}
						} else	// end of cmdmap_comm
						if (line.equals("EVENT"))
						{
							// EVENT takes six integers after the tag and is stored as type 0 at
							// the next free slot of the current day.
							int lmyEventsNr = owner.giornate[whichday].myEventsNr;
							owner.giornate[whichday].myEvents[lmyEventsNr] = owner.new Event(0, Integer.parseInt(stoken.nextToken()),
								Integer.parseInt(stoken.nextToken()), Integer.parseInt(stoken.nextToken()),
								Integer.parseInt(stoken.nextToken()), Integer.parseInt(stoken.nextToken()),
								Integer.parseInt(stoken.nextToken()), null, null, null, null, "");
							if (cmdmap_found != 0) {
							int tucmd = owner.giornate[whichday].myEvents[lmyEventsNr].whichCmd;
							
							int whichone = -1;
							
							// Without a CMDMAP record whichCmd is kept as read; otherwise the file
							// command index is replaced by the index in allCommands whose fields
							// all match, the last match winning because the loop does not stop.
							if (tucmd >= 0) {
							
							if (owner.xweb_model == 3000) {
							for (k = 0; k < owner.allCommandsNR; k++)
							{					
								if (
								(cmd_val[tucmd].equals(owner.allCommands[k].cmd)) &&
								(rx_3000_val[tucmd].equals(owner.allCommands[k].rx)) &&
								(dv_3000_val[tucmd].equals(owner.allCommands[k].dv))
								)
								whichone = k;
							}
							} else if (owner.xweb_model == 500) {
								for (k = 0; k < owner.allCommandsNR; k++)
							{					
								if (
								(cmd_val[tucmd].equals(owner.allCommands[k].cmd)) &&
								(id_500_val[tucmd].equals(owner.allCommands[k].id_500)) 
								)
								whichone = k;
							}
							}
							}
							// A negative file index, no match, or a model other than 500 or 3000
							// leaves -1 here and shows the warning.
							owner.giornate[whichday].myEvents[lmyEventsNr].whichCmd = whichone;
							if (whichone == -1)
							{
							// Fixed two extra rows of 20 pixels make this dialog 140 high for its
							// three message lines.
							int modcdnr = 2;
						owner.warnDialog = new Dialog(owner.mF, "Warning", true);
						owner.warnDialog.setBackground(owner.blu_scuro);
						owner.warnDialog.setForeground(Color.black);
						owner.warnDialog.setLayout(new GridLayout(0, 1));
						owner.warnDialog.add(new Label("A Defined Event Contains a Reference to", Label.CENTER));
						owner.warnDialog.add(new Label("an Unknown Command from a Previous Configuration.", Label.CENTER));
						owner.warnDialog.add(new Label("You Have to Review the Events Very Carefully!", Label.CENTER));
						Panel wbut = new Panel();
						Button wbbb = new Button("Continue");
						wbbb.setForeground(Color.black);
						wbbb.setBackground(owner.blu_scuro);
						wbbb.setActionCommand("justContWarn");
						wbbb.addActionListener(owner.schedRef);
						wbut.add(wbbb);
						owner.warnDialog.add(wbut);
						owner.warnDialog.setBounds(owner.screenSize.width/2-200, owner.screenSize.height/2-50 + modcdnr*20/2, 400, 100 + modcdnr*20);
						owner.warnDialog.setVisible(true);
						
							}
							}	// end of whichcmd
							
							owner.giornate[whichday].myEventsNr = lmyEventsNr+1;
						} else	// end of event_comm
						if (line.equals("SYSEVENT"))
						{
							// SYSEVENT takes five integers, stored as type 2 with 0 in the slot an
							// EVENT fills from the file.
							int lmy = owner.giornate[whichday].myEventsNr;
							owner.giornate[whichday].myEvents[lmy] = owner.new Event(2, Integer.parseInt(stoken.nextToken()),
								0, Integer.parseInt(stoken.nextToken()), Integer.parseInt(stoken.nextToken()),
								Integer.parseInt(stoken.nextToken()), Integer.parseInt(stoken.nextToken()),
								null, null, null, null, "");
							owner.giornate[whichday].myEventsNr = lmy+1; 
						} else	// end of syseve comm
						if (line.equals("PRINTEVENT"))
						{
							int lmy = owner.giornate[whichday].myEventsNr;
							// Failures here only skip this record; if construction itself fails
							// the event count is not advanced.
							try {
							owner.giornate[whichday].myEvents[lmy] = owner.new Event(1, Integer.parseInt(stoken.nextToken()),
								0, Integer.parseInt(stoken.nextToken()), Integer.parseInt(stoken.nextToken()),
								Integer.parseInt(stoken.nextToken()), Integer.parseInt(stoken.nextToken()),
								stoken.nextToken(), stoken.nextToken(), stoken.nextToken(), stoken.nextToken(),
								stoken.nextToken());
							
							// Counted before the optional trailing fields, so a failure while
							// reading them keeps the event with default flags.
							owner.giornate[whichday].myEventsNr = lmy+1;
							if (stoken.hasMoreTokens())
							{
							if (Integer.parseInt(stoken.nextToken()) == 1)
								owner.giornate[whichday].myEvents[lmy].has_email = true;
							else
								owner.giornate[whichday].myEvents[lmy].has_email = false;
							if (Integer.parseInt(stoken.nextToken()) == 1)
								owner.giornate[whichday].myEvents[lmy].has_fax = true;
							else
								owner.giornate[whichday].myEvents[lmy].has_fax = false;
								
							owner.giornate[whichday].myEvents[lmy].dest_email_nr = Integer.parseInt(stoken.nextToken());
							owner.giornate[whichday].myEvents[lmy].dest_fax_nr = Integer.parseInt(stoken.nextToken());
							// Fax destinations are read before email destinations, although the
							// email count comes first.
							for (k = 0; k <  owner.giornate[whichday].myEvents[lmy].dest_fax_nr; k++)
								owner.giornate[whichday].myEvents[lmy].dest_fax[k] = Integer.parseInt(stoken.nextToken());
							
							for (k = 0; k < owner.giornate[whichday].myEvents[lmy].dest_email_nr; k++)
							owner.giornate[whichday].myEvents[lmy].dest_email[k] = Integer.parseInt(stoken.nextToken());
							
							if (Integer.parseInt(stoken.nextToken()) == 1)
								owner.giornate[whichday].myEvents[lmy].has_print = true;
							else
								owner.giornate[whichday].myEvents[lmy].has_print = false;
							
							owner.giornate[whichday].myEvents[lmy].print_nr = Integer.parseInt(stoken.nextToken());
							}
							} catch (Exception cppe) {
								System.err.println("Cannot load printing event");
							}
						} else	// end if printevent
							if (line.equals("CALPER"))
								owner.calendario.periodics[Integer.parseInt(stoken.nextToken())].dayRef = Integer.parseInt(stoken.nextToken());
							else
							if (line.equals("CALNPE"))
							{
								String temp = stoken.nextToken();
								// CALNPE maps a key string to a calendar day referring to a day
								// index; a repeated key replaces the earlier entry.
								CalDay cd = new CalDay(null, Integer.parseInt(stoken.nextToken()));
								owner.calendario.nonperiodics.put(temp, cd);
							} else
							if (line.equals("LEGPOS"))
							{
							// LEGPOS sets the legend position; if absent both stay -1 from the
							// reset above.
							owner.leg_x_def = Integer.parseInt(stoken.nextToken());
							owner.leg_y_def = Integer.parseInt(stoken.nextToken());
							}
		}
	}	// end of while readlin
	in.close();
	} catch (Exception e) { 
			System.err.println("error in load: " + e);
			Sched.Event[] myEvents = new Sched.Event[Sched.MAX_EVENTS];
			int myEventsNr = 0;
			owner.giornate[0] = owner.new Giornata("Default Day", myEvents, myEventsNr, 8, true);
			owner.giornateNr = 1;
	}
	
	// Covers a reply that defined no day 0; giornateNr is raised to at least 1 but never lowered.
	if (owner.giornate[0] == null)
	{
	Sched.Event[] myEvents = new Sched.Event[Sched.MAX_EVENTS];
	int myEventsNr = 0;
	owner.giornate[0] = owner.new Giornata("Default Day", myEvents, myEventsNr, 8, true);
	owner.giornateNr = Math.max(owner.giornateNr, 1);
	}

	// Display area 0 is rebuilt only now, once all days and class positions are known.
	owner.dispAreas[0] = owner.new DispArea(owner, 0);
	for (k = 0; k < Sched.MAX_CLASSES; k++)
		owner.dispAreas[0].cl_ypos[k] = tmp_cl_ypos[k];
		
		// Copies references, so the area and day 0 share the same Event objects.
		for (k = 0; k < owner.giornate[0].myEventsNr; k++)
			owner.dispAreas[0].myEvents[k] = owner.giornate[0].myEvents[k];
				
		owner.dispAreas[0].myEventsNr = owner.giornate[0].myEventsNr;
		
	boolean notfound = true;
	// Selects the first non-null day; since day 0 was ensured above, this always ends at index 0.
	for (i = 0; notfound && (i <= owner.giornateNr); i++)
		if (owner.giornate[i] != null)
		{
			owner.giornateCurrent = i;
			notfound = false;
		}
	
	// Rebuilds the month view so it reflects the new periodic and non-periodic entries.
	owner.calendario.init_month();
	owner.calendario.repaint();
	
	owner.saveLoadDialog.setVisible(false);
	owner.dispAreas[0].setVisible(true);
		
	// Sends the "showLeg" command straight to the new area so it applies the legend position read
	// above.
	owner.dispAreas[0].actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "showLeg"));
	owner.dispAreas[0].repaint();

	
	} /// run()

}
