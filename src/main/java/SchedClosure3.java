/*
 * Runs in the background to save the scheduler state held in a shared Sched object, showing a
 * non-modal "please wait" dialog while it works. It first writes everything into one
 * pipe-delimited text: devices, command map, classes, legend and class positions, day templates
 * with their events, and the calendar. It then builds three derived texts from the same data:
 * command events for syssc.xjaut, print events for syssc.prn and system events for syssc.sck. Each
 * text is posted to a CGI script on the applet's host. A failed upload is logged and the later
 * steps still run, and only the first upload's "OK" reply clears has_changed before the optional
 * exit step.
 */
import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * Thread that does the whole save inside run(); the caller starts it so the UI thread is not
 * blocked by string building and four HTTP round trips.
 */
class SchedClosure3 extends Thread {

    /**
     * Shared scheduler state: read for all saved data, and written for saveLoadDialog and
     * has_changed.
     */
    private final Sched sched;

    /**
     * Only stores the reference; nothing is read until the thread is started, so the saved data is
     * what Sched holds at run time.
     */
    SchedClosure3(Sched sked){
        
        this.sched = sked;
    }

    /**
     * Order of work: build and post the main data, then build and post syssc.xjaut, syssc.prn and
     * syssc.sck in turn, hide the dialog, and finally handle exit.
     */
    public void run() {

        String saveStr;

        // Stored in sched.saveLoadDialog so it can be hidden at the end of run; modal is false so
        // showing it does not block this thread.
        sched.saveLoadDialog = new Dialog(sched.mF, "Saving Data...", false);
        sched.saveLoadDialog.setBackground(sched.blu_scuro);
        sched.saveLoadDialog.setForeground(Color.black);
        sched.saveLoadDialog.setLayout(new GridLayout(0, 1));
        sched.saveLoadDialog.add(new Label("Saving Scheduler Data, Please Wait...", Label.CENTER));
        // Centres the 400x80 dialog: on a 1280x1024 screen x = 640 - 200 = 440 and y = 512 - 40 =
        // 472.
        sched.saveLoadDialog.setBounds(sched.screenSize.width / 2 - 200, sched.screenSize.height / 2 - 40, 400, 80);
        sched.saveLoadDialog.setVisible(true);

        // generate DECODE string
        saveStr = "";
        // add DEVS
        saveStr += "DEVS";
        // DEVS line: each non-null device among the first devDatanr adds five pipe-separated
        // fields (nomeDisp_orig, realuid, uid, cmds_nr, commands hash); null slots add nothing.
        for (int i = 0; i < sched.devDatanr; i++) {
            if (sched.devData[i] != null) {
                saveStr += "|" + sched.devData[i].nomeDisp_orig + "|" + sched.devData[i].realuid + "|" + sched.devData[i].uid + "|" + sched.devData[i].cmds_nr + "|" + sched.commandsHash(sched.devData[i].commands);
            }
        }
        // Each section ends with a newline so the reader can split sections by line.
        saveStr += "\n";
        // add CMDMAP
        saveStr += "CMDMAP";
        for (int i = 0; i < sched.allCommandsNR; i++) {
            // Model 500 stores two fields per command (cmd, id_500), every other model stores
            // three (cmd, rx, dv), so the reader must know the model to parse CMDMAP.
            if (sched.xweb_model == 500) {
                saveStr += "|" + sched.allCommands[i].cmd + "|" + sched.allCommands[i].id_500;
            } else {
                saveStr += "|" + sched.allCommands[i].cmd + "|" + sched.allCommands[i].rx + "|" + sched.allCommands[i].dv;
            }
        }
        saveStr += "\n";

        // add CLASS
        for (int i = 0; i < sched.classesnr; i++) {
            if (sched.devClasses[i] != null) {
                // Line format is CLASS|index|name|count followed by count device indices; writing
                // index i keeps class numbering when some slots are null.
                saveStr += "CLASS|" + i + "|" + sched.devClasses[i].className + "|" + sched.devClasses[i].dispNr;
                for (int k = 0; k < sched.devClasses[i].dispNr; k++) {
                    saveStr += "|" + sched.devClasses[i].dispositivi[k];
                }
                saveStr += "\n";
            }
        }

        // add pos.
        if (sched.dispAreas[0] != null && sched.dispAreas[0].legendaWin != null) {
            // Legend position is saved only when the first display area and its legend window both
            // exist; otherwise no LEGPOS line is written.
            Point lp = sched.dispAreas[0].legendaWin.getLocation();
            saveStr += "LEGPOS|" + lp.x + "|" + lp.y + "\n";
        }

        // add clpos
        if (sched.dispAreas[0] != null) {
            // CLPOS always holds MAX_CLASSES values, independent of classesnr.
            saveStr += "CLPOS";
            for (int i = 0; i < Sched.MAX_CLASSES; i++) {
                saveStr += "|" + sched.dispAreas[0].cl_ypos[i];
            }
            saveStr += "\n";
        }

        // add GIORNATE
        for (int i = 0; i <= sched.giornateNr; i++) {
            // The loop bound is inclusive, so the giornate array must have at least giornateNr + 1
            // slots.
            if (sched.giornate[i] != null) {
                // GIORN|index|desc|encoded colour|yearly flag (1 or 0)|, followed by one line for
                // each of this day's events.
                saveStr += "GIORN|" + i + "|" + sched.giornate[i].desc + "|" + sched.encodeColor(sched.giornate[i].myColor) + "|";
                if (sched.giornate[i].isYearly) {
                    saveStr += "1|";
                } else {
                    saveStr += "0|";
                }
                saveStr += "\n";
                for (int k = 0; k < sched.giornate[i].myEventsNr; k++) {
                    if (sched.giornate[i].myEvents[k] != null) {
                        // eventType 0 is a command event, 1 a printout and 2 a system event; any
                        // other value writes no line.
                        if (sched.giornate[i].myEvents[k].eventType == 0) {
                            // CMD EVENT String
                            saveStr += "EVENT|" + sched.giornate[i].myEvents[k].whichClass + "|" + sched.giornate[i].myEvents[k].whichCmd + "|" + sched.giornate[i].myEvents[k].hourStart + "|" + sched.giornate[i].myEvents[k].minStart + "|" + sched.giornate[i].myEvents[k].whichShape + "|" + sched.giornate[i].myEvents[k].whichColor + "\n";

                        } else if (sched.giornate[i].myEvents[k].eventType == 1) {
                            // PRINTOUT EVENT String
                            String chkString = sched.giornate[i].myEvents[k].printoutName;
                            // A null or empty printout name becomes a single space so the field is
                            // never empty; the syssc.prn builder turns that space back into "".
                            if (chkString == null || chkString.length() < 1) {
                                chkString = " ";
                            }

                            int email_st = 0, fax_st = 0, local_st = 0, print_st = 0;
                            String dest_fax_str = "";
                            String dest_email_str = "";

                            // Booleans are written as 1 or 0 flags.
                            if (sched.giornate[i].myEvents[k].has_email) {
                                email_st = 1;
                            }
                            if (sched.giornate[i].myEvents[k].has_fax) {
                                fax_st = 1;
                            }
                            if (sched.giornate[i].myEvents[k].has_print) {
                                print_st = 1;
                            }

                            // Destinations are joined with "|", so each list spans dest_email_nr
                            // or dest_fax_nr fields; with two addresses a and b the result is
                            // "a|b".
                            for (int m = 0; m < sched.giornate[i].myEvents[k].dest_email_nr; m++) {
                                if (m > 0) {
                                    dest_email_str += "|";
                                }
                                dest_email_str += sched.giornate[i].myEvents[k].dest_email[m];
                            }

                            for (int m = 0; m < sched.giornate[i].myEvents[k].dest_fax_nr; m++) {
                                if (m > 0) {
                                    dest_fax_str += "|";
                                }
                                dest_fax_str += sched.giornate[i].myEvents[k].dest_fax[m];
                            }

                            // Both counts come before the lists so a reader knows how many fields
                            // to take; note the fax list is written before the email list, while
                            // the flags are email then fax.
                            saveStr += "PRINTEVENT|" + sched.giornate[i].myEvents[k].whichClass + "|" + sched.giornate[i].myEvents[k].hourStart + "|" + sched.giornate[i].myEvents[k].minStart + "|" + sched.giornate[i].myEvents[k].whichShape + "|" + sched.giornate[i].myEvents[k].whichColor + "|" + sched.giornate[i].myEvents[k].anal_selected + "|" + sched.giornate[i].myEvents[k].inputs_selected + "|" + sched.giornate[i].myEvents[k].outputs_selected + "|" + sched.giornate[i].myEvents[k].states_selected + "|" + chkString + "|" + email_st + "|" + fax_st + "|" + sched.giornate[i].myEvents[k].dest_email_nr + "|" + sched.giornate[i].myEvents[k].dest_fax_nr + "|" + dest_fax_str + "|" + dest_email_str + "|" + print_st + "|" + sched.giornate[i].myEvents[k].print_nr + "|" + "\n";

                        } else if (sched.giornate[i].myEvents[k].eventType == 2) {
                            // SYSTEM EVENT String
                            saveStr += "SYSEVENT|" + sched.giornate[i].myEvents[k].whichClass + "|" + sched.giornate[i].myEvents[k].hourStart + "|" + sched.giornate[i].myEvents[k].minStart + "|" + sched.giornate[i].myEvents[k].whichShape + "|" + sched.giornate[i].myEvents[k].whichColor + "\n";

                        }
                    }
                }
            }
        }

        // add calendar
        for (int i = 0; i < 7; i++) {
            // Seven CALPER lines, one for each weekday index 0..6; periodics must hold seven
            // non-null entries.
            saveStr += "CALPER|" + i + "|" + sched.calendario.periodics[i].dayRef + "\n";
        }
        saveStr += "\n";
        if (!sched.calendario.nonperiodics.isEmpty()) {
            // Non-periodic dates are written in whatever order keys() yields, not sorted.
            Enumeration dateEnum = sched.calendario.nonperiodics.keys();
            while (dateEnum.hasMoreElements()) {
                String currDate = (String) dateEnum.nextElement();
                CalDay currDay = (CalDay) sched.calendario.nonperiodics.get(currDate);
                // The date key is written as stored; the DAY lines of the derived files drop its
                // first character.
                saveStr += "CALNPE|" + currDate + "|" + currDay.dayRef + "\n";
            }
        }

        // try the store to server
        try {
            String saveURL = "";
            URL url = null;
            URLConnection con = null;
            PrintWriter pr = null;
            BufferedReader in = null;

            if (sched.xweb_model == 500) {
                // The host comes from the applet code base, so the data goes back to the server
                // that served the applet.
                saveURL = "http://" + sched.getCodeBase().getHost() + "/cgi-bin/sched_utils.cgi";
            } else {
                saveURL = "http://" + sched.getCodeBase().getHost() + "/cgi-bin/sched_save.cgi";
            }
            url = new URL(saveURL);
            con = url.openConnection();
            // Enabling output makes the request carry a body, which the script reads.
            con.setDoOutput(true);
            pr = new PrintWriter(con.getOutputStream());

            if (sched.xweb_model == 500) {
                // The model 500 script expects ACTION=2 as the first body line.
                pr.println("ACTION=2");
            }

            // The first body line names the target file and the rest is its content.
            pr.println("syssc");
            pr.print(saveStr);
            // Closing the writer flushes and ends the request body; the response can only be read
            // after that.
            pr.close();

            in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String decodeStr;
            boolean saved = false;
            // Reads lines until one equals "OK" or the stream ends; any other reply leaves saved
            // false.
            while (saved == false && (decodeStr = in.readLine()) != null) {
                if (decodeStr.equals("OK")) {
                    saved = true;
                }
            }
            in.close();
            // Only this upload updates has_changed, so the exit step depends only on the main data
            // being stored.
            if (saved) sched.has_changed = false;

        } catch (Exception ex) {
            // Any failure (bad URL, I/O) is only logged; generation of the other files continues.
            System.err.println("Save error: " + ex);
        }
        // write syssc to xweb

        // GENERATE syssc DATA
        String xsyssc = "";
        String locTok;

        //   PART1. classi
        for (int i = 0; i < sched.classesnr; i++) {
            try {
                if (sched.devClasses[i] != null) {
                    // Produces lines like "CLASS 2=uidA,uidB", listing the realuid of each device
                    // in the class.
                    xsyssc += "CLASS " + i + "=";

                    // add remote locators and delim "," to append to list
                    for (int k = 0; k < sched.devClasses[i].dispNr; k++) {
                        try {
                            // Null devices are skipped; an exception for one device is logged and
                            // the remaining devices are still written.
                            if (sched.devData[sched.devClasses[i].dispositivi[k]] != null) {
                                xsyssc += sched.devData[sched.devClasses[i].dispositivi[k]].realuid;

                                // append delim if another device follows
                                if (k + 1 < sched.devClasses[i].dispNr) {
                                    xsyssc += ",";
                                }
                            }
                        } catch (Exception ex) {
                            System.err.println("In syssc.xjaut generation in classes writing inside for");
                        }
                    }
                    xsyssc += "\n";
                }
            } catch (Exception ex) {
                System.err.println("In syssc.xjaut generation in classes writing");
            }
        }
        // A blank line separates each part of syssc.xjaut.
        xsyssc += "\n";

        //   PART2. giornate
        for (int i = 0; i <= sched.giornateNr; i++) {
            try {
                if (sched.giornate[i] != null) {
                    xsyssc += "GIORN " + i + "=";
                    for (int k = 0; k < sched.giornate[i].myEventsNr; k++) {

                        // write only if a valid command is associated to the event
                        if (sched.giornate[i].myEvents[k] != null && sched.giornate[i].myEvents[k].eventType == 0 && sched.giornate[i].myEvents[k].whichCmd != -1 && sched.giornate[i].myEvents[k].whichCmd < sched.allCommandsNR) {

                            String h = "";
                            String m = "";
                            // Zero-pads hour and minute, so hour 7 and minute 5 become "07:05".
                            if (sched.giornate[i].myEvents[k].hourStart < 10) {
                                h = "0";
                            }
                            if (sched.giornate[i].myEvents[k].minStart < 10) {
                                m = "0";
                            }

                            // Model 500 writes class|HH:MM|cmd|id_500|, model 3000 adds rx|dv, and
                            // any other model writes nothing for the event.
                            if (sched.xweb_model == 500) {
                                xsyssc += sched.giornate[i].myEvents[k].whichClass + "|" + h + sched.giornate[i].myEvents[k].hourStart + ":" + m + sched.giornate[i].myEvents[k].minStart + "|" + sched.allCommands[sched.giornate[i].myEvents[k].whichCmd].cmd + "|" + sched.allCommands[sched.giornate[i].myEvents[k].whichCmd].id_500 + "|";
                            } else if (sched.xweb_model == 3000) {
                                xsyssc += sched.giornate[i].myEvents[k].whichClass + "|" + h + sched.giornate[i].myEvents[k].hourStart + ":" + m + sched.giornate[i].myEvents[k].minStart + "|" + sched.allCommands[sched.giornate[i].myEvents[k].whichCmd].cmd + "|" + sched.allCommands[sched.giornate[i].myEvents[k].whichCmd].rx + "|" + sched.allCommands[sched.giornate[i].myEvents[k].whichCmd].dv + "|";
                            }


                            // append delim if write next command
                            if (k + 1 < sched.giornate[i].myEventsNr) {
                                // A comma follows any event that is not the last index; because
                                // later events may be skipped, a trailing comma can remain and is
                                // removed below.
                                xsyssc += ",";
                            }
                        }
                    }
                    if (xsyssc.endsWith(",")) xsyssc = xsyssc.substring(0, xsyssc.length() - 1); // no delim after the last command
                    xsyssc += "\n";
                }
            } catch (Exception ex) {
                System.err.println("In syssc.xjaut generation in giornate writing");
            }
        }
        xsyssc += "\n";

        //   PART3. nonperiodics and periodics dates
        if (!sched.calendario.nonperiodics.isEmpty()) {
            try {
                Enumeration dateEnum = sched.calendario.nonperiodics.keys();
                while (dateEnum.hasMoreElements()) {
                    String currDate = (String) dateEnum.nextElement();
                    CalDay currDay = (CalDay) sched.calendario.nonperiodics.get(currDate);
                    // substring(1) drops the first character of the stored key, giving lines like
                    // "DAY <date>=<dayRef>".
                    xsyssc += "DAY " + currDate.substring(1) + "=" + currDay.dayRef + "\n";
                }
            } catch (Exception ex) {
                System.err.println("In syssc.xjaut generation in nonperiodics writing");
            }
        }
        for (int i = 0; i < 7; i++) {
            // Weekday lines follow the DAY lines in the same section.
            xsyssc += "PERIOD " + i + "=" + sched.calendario.periodics[i].dayRef + "\n";
        }
        xsyssc += "\n";

        //   PART4. CMDDEF section

        for (int i = 0; i < sched.extraDefsNR; i++) {
            try {
                // Each extra definition line is "cmd_tag cmd_int,cmd_send" followed by ",realuid"
                // for every device command whose name equals cmd_comp; a device with two matching
                // commands is listed twice.
                xsyssc += sched.extraDefs[i].cmd_tag + " " + sched.extraDefs[i].cmd_int + "," + sched.extraDefs[i].cmd_send;

                // append for every sched's device containing this cmd.
                for (int k = 0; k < sched.devDatanr; k++) {
                    for (int m = 0; m < sched.devData[k].cmds_nr; m++) {
                        if (sched.allCommands[sched.devData[k].commands[m]].cmd.equals(sched.extraDefs[i].cmd_comp)) {
                            xsyssc += "," + sched.devData[k].realuid;
                        }
                    }
                }

                xsyssc += "\n";

            } catch (Exception ex) {
                System.err.println("In syssc.xjaut generation in extradefs");
            }
        }
        xsyssc += "\n";

        // save syssc.xjaut on xweb
        try {
            String saveURL = "";
            URL url = null;
            URLConnection con = null;
            PrintWriter pr = null;
            BufferedReader in = null;

            if (sched.xweb_model == 500) {
                saveURL = "http://" + sched.getCodeBase().getHost() + "/cgi-bin/sched_utils.cgi";
            } else {
                saveURL = "http://" + sched.getCodeBase().getHost() + "/cgi-bin/sched_save.cgi";
            }
            url = new URL(saveURL);
            con = url.openConnection();
            con.setDoOutput(true);
            pr = new PrintWriter(con.getOutputStream());

            if (sched.xweb_model == 500) {
                pr.println("ACTION=2");
            }

            // Same upload protocol as above, with target syssc.xjaut; the reply is read but its
            // result is not used.
            pr.println("syssc.xjaut");
            pr.print(xsyssc);
            pr.close();

            in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String decodeStr;
            boolean saved = false;
            while (saved == false && (decodeStr = in.readLine()) != null) {
                if (decodeStr.equals("OK")) {
                    saved = true;
                }
            }
            in.close();

        } catch (Exception ex) {
            System.err.println("Save error: " + ex);
        }

        // GENERATE schedpri DATA
        // PART3. nonperiodics and periodics dates
        String xperiodi = "";
        if (!sched.calendario.nonperiodics.isEmpty()) {
            try {
                Enumeration dateEnum = sched.calendario.nonperiodics.keys();
                while (dateEnum.hasMoreElements()) {
                    String currDate = (String) dateEnum.nextElement();
                    CalDay currDay = (CalDay) sched.calendario.nonperiodics.get(currDate);
                    xperiodi += "DAY " + currDate.substring(1) + "=" + currDay.dayRef + "\n";
                }
            } catch (Exception ex) {
                System.err.println("In syssc.xjaut generation in nonperiodics writing");
            }
        }
        for (int i = 0; i < 7; i++) {
            xperiodi += "PERIOD " + i + "=" + sched.calendario.periodics[i].dayRef + "\n";
        }

        //  PART5. giornate print events
        String xprint = xperiodi + "\n";
        for (int i = 0; i <= sched.giornateNr; i++) {
            try {
                if (sched.giornate[i] != null) {
                    xprint += "GIORN " + i + "=";
                    for (int k = 0; k < sched.giornate[i].myEventsNr; k++) {

                        // write only a print command
                        if (sched.giornate[i].myEvents[k] != null && sched.giornate[i].myEvents[k].eventType == 1) {

                            // Each print event becomes "HH:MM|cnt|name|selections/destinations".
                            String h = "";
                            String m = "";
                            String cnt = "0";
                            String printName = sched.giornate[i].myEvents[k].printoutName;
                            // Reverses the single-space placeholder used in the main save data.
                            if (printName == null || (printName.length() == 1 && printName.equals(" "))) {
                                printName = "";
                            }
                            // cnt is "1" for any non-zero shape and "0" otherwise.
                            if (sched.giornate[i].myEvents[k].whichShape != 0) {
                                cnt = "1";
                            }
                            if (sched.giornate[i].myEvents[k].hourStart < 10) {
                                h = "0";
                            }
                            if (sched.giornate[i].myEvents[k].minStart < 10) {
                                m = "0";
                            }

                            xprint += h + sched.giornate[i].myEvents[k].hourStart + ":" + m + sched.giornate[i].myEvents[k].minStart + "|" + cnt + "|" + printName + "|";

                            int analClass = 0;
                            // anal_selected is split on 'A'; the n-th token belongs to the n-th
                            // device of the event's class and holds space-separated label indices.
                            // For example, "A A3" gives " " (device 0, nothing written) and "3",
                            // which writes "realuid1;labels_idx[3]|".
                            StringTokenizer busnpa = new StringTokenizer(sched.giornate[i].myEvents[k].anal_selected, "A");
                            while (busnpa.hasMoreTokens()) {
                                locTok = busnpa.nextToken();
                                StringTokenizer singlepa = new StringTokenizer(locTok, " ");
                                if (singlepa.hasMoreTokens()) {
                                    // Writes the realuid of the class device at position
                                    // analClass, followed by ";".
                                    xprint += sched.devData[sched.devClasses[sched.giornate[i].myEvents[k].whichClass].dispositivi[analClass]].realuid + ";";

                                    while (singlepa.hasMoreTokens()) {
                                        try {
                                            String getlabelTok = singlepa.nextToken();
                                            // A label index that fails to parse or is out of range
                                            // is logged and skipped.
                                            xprint += sched.devData[sched.devClasses[sched.giornate[i].myEvents[k].whichClass].dispositivi[analClass]].labels_idx[Integer.parseInt(getlabelTok)] + ";";
                                        } catch (Exception ex) {
                                            System.err.println("err1");
                                        }
                                    }
                                    // drop the trailing separator
                                    xprint = xprint.substring(0, xprint.length() - 1);

                                    xprint += "|";
                                }

                                // The counter advances for every token, including blank ones, so
                                // token position stays aligned with device position.
                                analClass++;
                            }

                            // drop the trailing separator
                            xprint = xprint.substring(0, xprint.length() - 1);
                            // "/" separates the selected data from the destinations; with nothing
                            // selected, the previous trim removes the "|" after the name, giving
                            // "HH:MM|cnt|name/".
                            xprint += "/";

                            // Destinations are prefixed F for fax, P for print (with print_nr) and
                            // E for email, each followed by ";".
                            if (sched.giornate[i].myEvents[k].has_fax) {
                                for (int z = 0; z < sched.giornate[i].myEvents[k].dest_fax_nr; z++) {
                                    xprint += "F" + sched.giornate[i].myEvents[k].dest_fax[z] + ";";
                                }
                            }
                            if (sched.giornate[i].myEvents[k].has_print) {
                                xprint += "P" + sched.giornate[i].myEvents[k].print_nr + ";";
                            }

                            if (sched.giornate[i].myEvents[k].has_email) {
                                for (int z = 0; z < sched.giornate[i].myEvents[k].dest_email_nr; z++) {
                                    xprint += "E" + sched.giornate[i].myEvents[k].dest_email[z] + ";";
                                }
                            }

                            // Drops the last ";"; when there are no destinations it removes the
                            // "/" instead.
                            xprint = xprint.substring(0, xprint.length() - 1);

                            // append delim if write next command
                            if (k + 1 < sched.giornate[i].myEventsNr) {
                                xprint += ",";
                            }
                        }
                    }
                    if (xprint.endsWith(",")) xprint = xprint.substring(0, xprint.length() - 1); // no delim after the last command
                    xprint += "\n";
                }
            } catch (Exception ex) {
                System.err.println("In syssc.prn generation in giornate writing");
            }
        }
        xprint += "\n";

        // save syssc.prn xweb
        try {
            String saveURL = "";
            URL url = null;
            URLConnection con = null;
            PrintWriter pr = null;
            BufferedReader in = null;

            if (sched.xweb_model == 500) {
                saveURL = "http://" + sched.getCodeBase().getHost() + "/cgi-bin/sched_utils.cgi";
            } else {
                saveURL = "http://" + sched.getCodeBase().getHost() + "/cgi-bin/sched_save.cgi";
            }
            url = new URL(saveURL);
            con = url.openConnection();
            con.setDoOutput(true);
            pr = new PrintWriter(con.getOutputStream());

            if (sched.xweb_model == 500) {
                pr.println("ACTION=2");
            }

            // Same upload protocol, target syssc.prn; the reply is not checked further.
            pr.println("syssc.prn");
            pr.print(xprint);
            pr.close();

            in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String decodeStr;
            boolean saved = false;
            while (saved == false && (decodeStr = in.readLine()) != null) {
                if (decodeStr.equals("OK")) {
                    saved = true;
                }
            }
            in.close();

        } catch (Exception ex) {
            System.err.println("Save error: " + ex);
        }

        // GENERATE schedsys DATA		
        // PART3. nonperiodics and periodics dates
        String xschedsys = "";
        if (!sched.calendario.nonperiodics.isEmpty()) {
            try {
                Enumeration dateEnum = sched.calendario.nonperiodics.keys();
                while (dateEnum.hasMoreElements()) {
                    String currDate = (String) dateEnum.nextElement();
                    CalDay currDay = (CalDay) sched.calendario.nonperiodics.get(currDate);
                    xschedsys += "DAY " + currDate.substring(1) + "=" + currDay.dayRef + "\n";
                }
            } catch (Exception ex) {
                System.err.println("In syssc.xjaut generation in nonperiodics writing");
            }
        }
        for (int i = 0; i < 7; i++) {
            xschedsys += "PERIOD " + i + "=" + sched.calendario.periodics[i].dayRef + "\n";
        }

        //  PART6. giornate sys events
        String xschedsyse = xschedsys + "\n";
        for (int i = 0; i <= sched.giornateNr; i++) {
            try {
                if (sched.giornate[i] != null) {
                    xschedsyse += "GIORN " + i + "=";
                    for (int k = 0; k < sched.giornate[i].myEventsNr; k++) {

                        // write only a sys command
                        if (sched.giornate[i].myEvents[k] != null && sched.giornate[i].myEvents[k].eventType == 2) {
                            String h = "";
                            String m = "";
                            if (sched.giornate[i].myEvents[k].hourStart < 10) {
                                h = "0";
                            }
                            if (sched.giornate[i].myEvents[k].minStart < 10) {
                                m = "0";
                            }
                            // Each system event is written as "HH:MM|15", with no class or
                            // command.
                            xschedsyse += h + sched.giornate[i].myEvents[k].hourStart + ":" + m + sched.giornate[i].myEvents[k].minStart + "|15";

                            // append delim if write next command
                            if (k + 1 < sched.giornate[i].myEventsNr) {
                                xschedsyse += ",";
                            }
                        }
                    }
                    if (xschedsyse.endsWith(",")) xschedsyse = xschedsyse.substring(0, xschedsyse.length() - 1); // no delim after the last command
                    xschedsyse += "\n";
                }
            } catch (Exception ex) {
                System.err.println("In syssc.prn generation in giornate writing");
            }
        }
        xschedsyse += "\n";

        // save syssc.sck xweb
        try {
            String saveURL = "";
            URL url = null;
            URLConnection con = null;
            PrintWriter pr = null;
            BufferedReader in = null;

            if (sched.xweb_model == 500) {
                saveURL = "http://" + sched.getCodeBase().getHost() + "/cgi-bin/sched_utils.cgi";
            } else {
                saveURL = "http://" + sched.getCodeBase().getHost() + "/cgi-bin/sched_save.cgi";
            }
            url = new URL(saveURL);
            con = url.openConnection();
            con.setDoOutput(true);
            pr = new PrintWriter(con.getOutputStream());

            if (sched.xweb_model == 500) {
                pr.println("ACTION=2");
            }

            // Same upload protocol, target syssc.sck.
            pr.println("syssc.sck");
            pr.print(xschedsyse);
            pr.close();

            in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String decodeStr;
            boolean saved = false;
            while (saved == false && (decodeStr = in.readLine()) != null) {
                if (decodeStr.equals("OK")) {
                    saved = true;
                }
            }
            in.close();

        } catch (Exception ex) {
            System.err.println("Save error: " + ex);
        }


        // The dialog is hidden after all four uploads, whether or not they succeeded.
        sched.saveLoadDialog.setVisible(false);

        // close windows on exit
        if (sched.exitAndSave && !sched.has_changed) {
            // The exit path runs only when exitAndSave is set and has_changed is false, so if the
            // main upload fails with pending changes the windows stay open.
            sched.dispAreas[0].setVisible(false);

            try {
                // Asks the browser to load closew.html from the same host; any failure is ignored.
                sched.getAppletContext().showDocument(new URL("http://" + sched.getCodeBase().getHost() + "/closew.html"));
            } catch (Exception ex) {
            }
        }
    }
}
