/*
 * Runs on its own thread: it posts to a CGI script on the host of sched's code base, reads the
 * reply to its end and then hides sched's log window. With xweb_model 500 it uses a different
 * script and sends an ACTION=4 line; otherwise the request body is empty. Any exception prints one
 * message and leaves the window shown.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;

class SchedClosure extends Thread
{	 
  private final Sched sched;

  SchedClosure (Sched sched1) {
     sched = sched1;
  }
	
  public void run()
  {
    
    try {
      String sched_service;

      if (sched.xweb_model == 500) {
        sched_service = "http://" + sched.getCodeBase().getHost()+"/cgi-bin/sched_utils.cgi";
      } else {
        sched_service = "http://" + sched.getCodeBase().getHost()+"/cgi-bin/sched_dellog.cgi";
      }

      URL url = new URL(sched_service);
      URLConnection urlcon = url.openConnection();  
      urlcon.setDoOutput(true);  
      PrintWriter out = new PrintWriter(urlcon.getOutputStream());
	
      if (sched.xweb_model == 500) {
        out.println("ACTION=4");
      }

      out.close();

      BufferedReader in = new BufferedReader
        (new InputStreamReader(urlcon.getInputStream()));

      String line = null;
      // The reply is discarded; only reaching its end matters before the window is hidden.
      while ((line = in.readLine()) != null) {
      }
      in.close();
      sched.logWindowStuff.setVisible(false);
    } catch (Exception e) {
      System.err.println("error deleting log");
    }
  }
  
}
