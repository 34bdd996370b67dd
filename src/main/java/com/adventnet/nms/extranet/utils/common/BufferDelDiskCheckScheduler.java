/*
 * Runs two self-rearming checks on a server: one trims the oldest numbered buffer dump files from
 * a configured directory once their count exceeds a maximum, and the other reads disk use from df
 * and raises an alert at or above a percentage. callMain checks that the XML conf file named by
 * argv[0] exists, then init parses it and reads the hostname, and startSchedulers arms one
 * scheduler per check. Each task re-parses the conf file into the shared attribute tables before
 * acting, under a lock on this object, then queues its own next run. Alerts go out as events
 * through EventAPI and as mail through SmtpMailer.
 */
package com.adventnet.nms.extranet.utils.common;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.smtp.SmtpMailer;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;
import org.w3c.dom.Node;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class BufferDelDiskCheckScheduler implements RunProcessInterface
{
    private boolean       initialized             = false;
    private Hashtable     BufferDeletionValues    = null;    //holds the attributes from Xml node BUFFER_DELETION_PARAMETERS
    private Hashtable     EmailValues             = null;    //holds the attributes from Xml node SEND_EMAIL
    private Hashtable     DiskCheckValues         = null;    //holds the attributes from Xml node DISK_SPACE_CHECK
    private long          ScheduleTime            = 600000;  //Buffer Deletion Schedule Time in millisecs. Defaulted to 10 min
    private long          ScheduleTime1           = 900000;  //Disk Space Check Schedule Time in millisecs. Defaulted to 15 min
    public Scheduler      sch                     = null;    //Scheduler for Buffer Deletion
    public Scheduler      sch1                    = null;    //Scheduler for Disk Check
    public String         ConfFile                = null;    //Hold name of the Conf Xml from which the Attribute Objects are read.
    public String         hostname                = null;    //Hostname of the server from where this process is started
    /**
     * Cleared by callMain when argv[0] is missing or names no file under the conf directory; init
     * and startSchedulers run only while it stays true.
     */
    boolean boolStartScheduler = true;
    
    public boolean isInitialized()
    {
        return initialized;        
    }
    
    public void shutDown()
    {
        System.out.println("Inside shutDown ........");
    }
    
    public void callMain(String[] argv )
    {
        try
         {
            // A missing argv element throws ArrayIndexOutOfBoundsException, which lands in the
            // catch below and is treated like a missing file.
            File conffile=new File(PureUtils.rootDir+"conf"+File.separator+argv[0]);
           
            if(!conffile.exists()){
		boolStartScheduler = false;
		usage();
	    }
         }
         catch(Exception e)
         {
    	    boolStartScheduler = false;    
            usage();
        } 
	// Set before the check, so isInitialized returns true even when no scheduler is started.
	initialized=true;
	 if(boolStartScheduler){
	    // init must run first, because startSchedulers queues tasks using ScheduleTime and
	    // ScheduleTime1, which parseXml fills from the conf file.
	    init(argv);
    	    startSchedulers();
        }
    }
    private void usage()
    {
        System.out.println("****************************************************************************");
        System.out.println("The Conf File configured for BufferDeletionScheduler does not exist !!");
        System.out.println("Check whether the NmsProcessesBE.conf is configured properly.");
        System.out.println("PROCESS com.adventnet.nms.extranet.utils.common.BufferDelDiskCheckScheduler");
        System.out.println("ARGS    BufferDelDiskCheckThreshold.xml ");
        System.out.println("The Buffer Deletion and Disk Check Schedulers will not be started !!!! ");
        System.out.println("****************************************************************************");
         
    }
	 
    private void init(String argv[])
    {
       // Kept so each scheduled run can re-read the same file.
       ConfFile = argv[0];
       parseXml(ConfFile);
       try {
           // The hostname is the event source and appears in alert text; if the lookup fails it
           // stays null.
           hostname = InetAddress.getLocalHost().getHostName();
           }
       catch(UnknownHostException eh){
           System.out.println( " UnknownHostException caught"+eh);
          }                    
    }
    
    private void parseXml(String fileName)
    {
        Hashtable h = new Hashtable();
        Vector            rootChildren = null;
        XMLNode           rootNode     = null;
        Iterator          iter         = null;
        // All three tables are cleared first, so a node removed from the file between runs leaves
        // its table null and the matching task only logs and re-arms. If a node name repeats, the
        // last node's attributes win.
        BufferDeletionValues = null;
        DiskCheckValues      = null;
        EmailValues          = null;
        
        try
        {
            // The path is rootDir, then conf, then the separator and fileName; a read failure is
            // logged and leaves the tables null.
            XMLDataReader xmlob = new XMLDataReader(PureUtils.rootDir + "conf" +File.separator + fileName,false);
            rootChildren = xmlob.getRootChildNodes(false);
         
            for(int i = 0; i < rootChildren.size(); i++)
            {
                XMLNode node = (XMLNode)rootChildren.elementAt(i);
                // Non-element children such as text or comments are skipped.
                if(node != null && node.getNodeType() == Node.ELEMENT_NODE)
                {
                    if( node.getNodeName().equals("BUFFER_DELETION_PARAMETERS"))
                    {
                        BufferDeletionValues = node.getAttributeList();
                    }
                    if(node.getNodeName().equals("SEND_EMAIL"))
                    {
                        EmailValues = node.getAttributeList();
                    }
                    if(node.getNodeName().equals("DISK_SPACE_CHECK"))
                    {
                        DiskCheckValues = node.getAttributeList();
                    }
                    
                }
            }
        }
        catch(Exception e)
        {
            System.out.println("GOT Exception while parsing  "+ fileName);
            e.printStackTrace();
        }
        //initialize the ScheduleTime for the two Schedulers that are to be started
        try
        {
          if(BufferDeletionValues != null)
          {
            String schTime = BufferDeletionValues.get("DELETION_INTERVAL_SECS").toString();
            // Intervals are given in seconds; e.g. DELETION_INTERVAL_SECS of 300 gives 300000 ms.
            ScheduleTime   = Long.parseLong(schTime) * 1000;
          }  
          else
          {
              //Defaulting it to 10 min
              ScheduleTime = 600000;
          }
          if(DiskCheckValues != null)
          {
            String schTime1 = DiskCheckValues.get("CHECK_INTERVAL_SECS").toString();
            ScheduleTime1   = Long.parseLong(schTime1) * 1000;
           }
          else
          {
              //Defaulting it to 15 min
            ScheduleTime1 = 900000;
          }
         
       }
        catch(Exception e)
        {
            // A missing attribute or non-numeric value ends here, so any interval not yet set
            // keeps its previous value; a failure on the deletion interval also skips the disk
            // interval.
            System.out.println("GOT Exception while parsing and getting the Schedule time from  "+ fileName);
        }
        System.out.println("--> Schedule Time Del "+ScheduleTime);
        System.out.println("--> Schedule Time Disk "+ScheduleTime1);
        System.out.println("--> Buffer Deletion Values "+BufferDeletionValues);
        System.out.println("--> Disk Check Values "+DiskCheckValues);
        System.out.println("--> Email Values "+EmailValues);
       
    }
        
    private void startSchedulers()
    {
        // Each scheduler is started and then armed once; later runs are queued by the tasks
        // themselves.
        sch = Scheduler.createScheduler("BufferDeletionScheduler",3);
        sch.start();
        schedule();
        sch1 = Scheduler.createScheduler("DiskSpaceCheckScheduler",3);
        sch1.start();
        schedule1();
    }
    
    private void schedule()
    {

        // Queues a single run at now plus ScheduleTime. Repetition comes from
        // applyBufferDeletionTask calling schedule again when it finishes, so the gap is measured
        // from the end of one run and picks up an interval changed in the file.
        sch.scheduleTask(new Runnable() {
	     public void run() {
              // Both tasks parse into the same fields, so a run holds the process while it parses and uses them.
              synchronized(BufferDelDiskCheckScheduler.this) {
                System.out.println("-------------------------------------------------------------");
                //re-parse the Buffer Deletion values
                parseXml(ConfFile);
                applyBufferDeletionTask();
                System.out.println("-------------------------------------------------------------");
              }
              
             } }, System.currentTimeMillis()+ ScheduleTime);
    }
     private void schedule1()
     {  
         // Same one-shot pattern as schedule, re-armed by checkDiskSpace; both tasks lock the same
         // object, so a deletion run and a disk check never overlap.
         sch1.scheduleTask(new Runnable() {
	      public void run() {
               synchronized(BufferDelDiskCheckScheduler.this) {
                  System.out.println(" ************************************************************");
                //re-parse the Disk Check values
                parseXml(ConfFile);  
                checkDiskSpace();
                System.out.println(" ************************************************************");
               }
              }  } , System.currentTimeMillis()+ ScheduleTime1);  
     }
    
    private void applyBufferDeletionTask()
    {
        // Reached when the conf file has no BUFFER_DELETION_PARAMETERS node or failed to parse;
        // the task still re-arms so that a later edit of the file is picked up.
        if(BufferDeletionValues == null)
        {
            System.out.println("Problem in initializing the BufferDeletionValues.The Xml node may be commented");
            schedule();
            return;
        }
        String[] filenames = null;
        File   list    = null;
        String Deldir  = null;
        long filenumber = 0;
        long counter = 0;
        String numfiles = null;
        String fileno = null;
        long   deletecount = 0;
        String MESS2 = null;
        // i counts files tried in the deletion loop and starts at 1, so the loop stops after
        // deletecount attempts.
        long i = 1;
        
        try
        {
            //read the Values from the Xml and get the Deletion DIrectory and Max File Threshold
            Deldir    = PureUtils.rootDir + File.separator + BufferDeletionValues.get("DELETION_DIRECTORY");
            list      = new File(Deldir);
            // list returns null when the directory does not exist, and Arrays.asList on null then
            // throws, so that case ends in the catch below and the task re-arms.
            filenames = list.list();
            Vector files = new Vector(Arrays.asList(filenames));
            // counter includes every entry in the directory, numeric BUF names or not, and so does
            // the excess computed from it.
            counter = files.size();
            numfiles = BufferDeletionValues.get("MAX_FILES_THRESHOLD").toString();
            filenumber = Long.parseLong(numfiles);
        }
        catch(Exception e)
        {
            System.out.println("Exception Caught while getting the Deletion Directory , Max File Threshold from BufferDeletionScheduler"+e);
            schedule();
            return;
        }
	// At or below the threshold nothing is deleted; e.g. 100 files with MAX_FILES_THRESHOLD 100
	// only logs.
	if(counter <= filenumber){
		System.out.println("BufferDeletionScheduler Threshold check made. Currently the Number of Buffer Files at "+Deldir+" = "+counter +". Max Buffer Threshold = "+numfiles);
	}
	else{
        int flag;
        try
        {
                Vector files = new Vector();
                for(Iterator iter1 = Arrays.asList(filenames).iterator(); iter1.hasNext();)
                {
                    String file = iter1.next().toString();
                    try
                    {
                        // Names are read as "BUF<number>.dmp": the text before the first dot, minus
                        // its first three characters. Any other name is skipped here.
                        String file1 = file.substring(0,file.indexOf("."));
                        fileno       = file1.substring(3);
                        Long fileLong = new Long(Long.parseLong(fileno));
                        files.add(fileLong);
                    }    
                    catch(Exception e1){}//not a numerical file name
                }
                // Sorting Long values orders the files numerically, so 9 comes before 10 and the
                // lowest numbers are deleted first.
                Collections.sort(files);
                // e.g. 120 entries against a threshold of 100 gives deletecount 20, and the loop
                // below handles the 20 lowest numbers; if fewer numeric names exist, it stops when
                // they run out.
                deletecount = counter - filenumber;
                for(Iterator iter2 = files.iterator(); iter2.hasNext()&(i <= deletecount);i++)
                {
                   
                    fileno = iter2.next().toString();
                    // The name is rebuilt with the BUF prefix and .dmp suffix, so a numeric name
                    // that had another prefix or extension is looked up as BUF<number>.dmp
                    // instead.
                    String BufFile = "BUF"+fileno+".dmp";
                    File file = new File(Deldir+File.separator+BufFile);
                    if(!file.exists())
                    {
                        System.out.println("File Does not exist");
                    }
                    else 
                    {
                        // The result of delete is not checked; deletecount in the message is the
                        // planned number, not a count of files removed.
                        file.delete(); 
                    }
                }
                // flag 1 means the listing and the deletion loop finished without throwing; only
                // then are the event and the mail sent.
                flag = 1;
          }
        catch(Exception e)
        {
            System.out.println(" BufferDeletionScheduler Exception Caught "+e);
            flag = 0;
        } 
        
        try
        {
        if(flag == 1)
        {                 
          //Buffer Deletion has been Called    
            System.out.println(" Buffer Deletion Called  ");
            MESS2 = "The Number of Buffer files in "+hostname+" under  "+Deldir+"are beyond the Threshold value configured. Numbers :: No Of Buffer Files  = "+counter +" :: Threshold No = "+numfiles+" :: No of File Deleted = "+deletecount;
            System.out.println(MESS2);
            try{
               // EVENT_SEVERITY must parse as an int; a missing attribute or bad value is logged,
               // and the mail below is still attempted.
               addEvent(BufferDeletionValues.get("EVENT_MESSAGE").toString(),Integer.parseInt(BufferDeletionValues.get("EVENT_SEVERITY").toString()));              
               } 
           catch(Exception e)
           {
               System.out.println("BufferDeletionScheduler Exception Caught while parsing the Event messages from Buffer Deletion Xml node or adding Event "+e);
           }
            // The mail body is MESS2 with the counts and directory, while EVENT_MESSAGE from the
            // file is used only as the event text.
            sendMailToAdministrator((String)BufferDeletionValues.get("EMAIL_SUBJECT"),MESS2);
         } 
        }
        catch(Exception ex){ System.out.println(" BufferDeletionScheduler Exception Caught while adding Event "+ex);
        } 
      }
	    //schedule again
        schedule();
    }

    private void checkDiskSpace()
    {
        // As in the deletion task, a missing DISK_SPACE_CHECK node only logs and re-arms.
        if(DiskCheckValues == null)
        {
            System.out.println("Problem in initializing the Disk Check values. The Xml node may be commented. ");
            schedule1();
            return;
        }
        int diskuse=0;
       
        try
        {
            // Output of df -kl has a header line containing "Filesystem", then data lines whose
            // fifth token is the use percentage; e.g. "45%" gives diskuse 45. A long device name
            // wraps onto a line of its own, and the next line, of five tokens, has it fourth. With
            // several data lines the last one wins. With none, diskuse stays 0 and no alert is raised.
            Process p = Runtime.getRuntime().exec("df -kl "+PureUtils.rootDir);
            DataInputStream dis=new DataInputStream( p.getInputStream());
            try
            {
                BufferedReader d=new BufferedReader(new InputStreamReader(dis));
                String ou1=null;
                while ((ou1 = d.readLine()) != null )
                {
                    System.out.println("CheckDisk space ......");
                    System.out.println(ou1);
                    // Header lines are recognised by their column title and skipped.
                    if(ou1.indexOf("Filesystem") > -1)
                    {
                	 continue;
                    } 
                    
                    StringTokenizer s=new StringTokenizer(ou1);
                    // e.g. the five tokens 100 40 60 40% /x take j from 2 to 6, so 40% is read at
                    // j 5, the same slot as the fifth token of a six-token line.
                    int j=(s.countTokens()==5)?1:0;
                    while(s.hasMoreTokens())
                    {
                        j++;
                        if(j==4)
                        {
                            String a=s.nextToken();			      
                        }
                        else if(j==5)
                        {
                            String a=s.nextToken();
                            System.out.println("diskuse "+a);			
                            diskuse=Integer.parseInt(a.substring(0,a.indexOf("%")));
                           }
                        else
                        {
                            String a=s.nextToken();
                        }					
                    }
                }	
            }
            catch( IOException ioe ) 
            {
                System.out.println("IOExceptionnnnnn CheckDisk space ......");  
            } 
            finally 
            {    
                // The child process streams are closed whether or not reading succeeded.
                dis.close();
                p.getErrorStream().close();
                p.getOutputStream().close();
            }
        }
        catch(IOException ex)
        {
            System.out.println("Exception caught while calculating the Disk space using df -kl.  The disk Check Scheduler will not be scheduled in further "+ex);    
            // This return skips schedule1, so after a failure to run df no further disk check is
            // queued.
            return;
        }
        try
        {
            String threshold = DiskCheckValues.get("MAX_DISK_PERCENTAGE_THRESHOLD").toString();
            // Use equal to the threshold counts as over it: 90 against 90 raises the event and the
            // mail.
            if(diskuse < Integer.parseInt(threshold))
            {
                String MESS2 = "DiskSpace Used =  "+diskuse+" % :: Threshold DiskSpace = "+threshold+"%";
                System.out.println(MESS2);
            }
            else
            {
                String MESS2 = "DiskSpace Check configured in the "+hostname+". DiskSpace Used =  "+diskuse+" % :: Threshold DiskSpace = "+threshold+"%";
                System.out.println(MESS2);
                try{
                   // EVENT_MESSAGE is cast rather than converted with toString, so a missing
                   // attribute passes null as the event text instead of throwing.
                   addEvent((String)DiskCheckValues.get("EVENT_MESSAGE"),Integer.parseInt(DiskCheckValues.get("EVENT_SEVERITY").toString()));
                }
                catch(Exception e1)
                {
                    System.out.println("BufferDeletionScheduler Exception Caught while parsing the Event messages from Disk Check Xml node or adding Event "+e1);
                }
                sendMailToAdministrator((String)DiskCheckValues.get("EMAIL_SUBJECT"),MESS2);
             }
        }
        catch(Exception ex2)
        {System.out.println(ex2);
         }
        
        //schedule again
        schedule1();
    }

    private void addEvent(String MESS1, int severity)
    {
        try
        {
            Event e = new Event();
            System.out.println("Hostname = "+hostname);
            e.setSource(hostname);
            e.setText(MESS1);
            e.setSeverity(severity);
            // Events from both tasks share this category and use hostname as their source.
            e.setCategory("BUFFER");
            long time = System.currentTimeMillis();
            e.setTime(time);
            int tries = 1;
            // Up to ten attempts. Each fetches EventAPI, adds the event and breaks if the queue is
            // not beyond its limit; when the API is present but the queue is full or adding
            // throws, it waits one second before the next try.
            for( tries = 1; tries <= 10; tries++)
            {
                EventAPI api = (EventAPI)NmsUtil.getAPI("EventAPI");
                if( api != null)
                {
                    try
                    {
                        if(!api.is_inQ_SizeBeyondLimit())
                        {
                            api.addEvent(e);
                        break;
                     }
                    }
                    catch(Exception exe)
                    {
                        System.out.println("BUFFER DELETION SCHEDULER.. Exception caught while Adding Event ");
                    }
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(InterruptedException ie)
                    {
                        System.out.println("BufferDeletionScheduler Exception ");
                    }
                }
            }
            // tries reaches 11 only when all ten attempts passed without the break.
            if( tries == 11)
            {
                System.out.println( "BufferDeletionScheduler - cannot add the Event in to the Server. EventApi QSize full. Tried for 10 times." );
            }
        }
        catch(Exception e)
        {
            System.out.println(" Exception caught while adding Event from BufferDeletionScheduler "+e);
        }    
    }

    private void sendMailToAdministrator(String subject, String MESS2)
    {
        // Without a SEND_EMAIL node, alerts go out only as events.
        if(EmailValues == null)
        {
            System.out.println( "SendMail is not Configured in Buffer Deletion.");
            return;
        }
        
        SmtpMailer sm = null;
        try
        {
            String toaddress1 = (String)EmailValues.get("TO_ADDRESS");
            // TO_ADDRESS is split on commas, so a value with two comma-separated entries gives a
            // two-element recipient array; a missing attribute throws here and is logged by the
            // catch below.
            StringTokenizer tokString = new StringTokenizer(toaddress1,",");
            int count = tokString.countTokens();
            // An empty or all-comma value yields no tokens.
            if (count == 0)
            {
                System.err.println( "Cannot send mails without To Address.");
                return;
            }
            int i = 0;
            String tos[] = new String[count];
            while(tokString.hasMoreTokens())
            {
                tos[i++] = tokString.nextToken();
            }
            for(int k = 0; k < tos.length; k++)
            {
                System.out.println(tos[k]);
            }
            //Create a  new SmtpMailer object using which the mails can be sent
            String smtpHost = (String)EmailValues.get("SMTP_SERVER");
            String from     = (String)EmailValues.get("FROM_ADDRESS");
            // The subject comes from the calling task's EMAIL_SUBJECT attribute, while server and
            // sender come from SEND_EMAIL, so both tasks share one mail setup.
            sm = new SmtpMailer(smtpHost, from, tos, subject);
            System.out.println("Preparing to send mail "+sm );
            sm.sendMessage(MESS2);
            System.out.println("message sent "+ MESS2);
        }
        catch(Exception e1)
        {
            System.out.println("Problem in sending Email , as configured for Buffer Deletion and Disk Check Schduler."+e1);
        }
        finally
        {
            // Closed also when sending fails, so the connection to the mail server is not left open.
            try
            {
                if(sm != null)
                {
                    sm.close();
                }
            }
            catch(Exception e2)
            {
                System.out.println("Problem in closing the connection to the mail server."+e2);
            }
        }
        
    }
    
     
}
