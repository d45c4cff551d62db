package RalreVan;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

/**
 * Thread that launches the CE process and reports whether it appears to be running.
 */
public class OnsetSystem$OCEStartCE extends Thread{

    private boolean runningStatus;

    protected OnsetSystem$OCEStartCE(OnsetSystem system) {
        setRunningStatus(false);  // OCEStartCE not running yet
    }

    @Override
    public void run(){
        System.out.println("OCEStartCE: Starting the thread to start the CE process");
        try {
           // if OS is not Windows, assume OSX and launch .app instead of .exe file
           String os = System.getProperty("os.name");
           // Windows runs HOBOCE.exe from the hoboce directory; every other OS is assumed to be
           // macOS.
           if (os.indexOf("Windows") != -1) {
              File runLocation = new File(System.getProperty("user.dir"));
              String execPath = runLocation.getAbsolutePath();
              execPath += File.separatorChar + "hoboce";
              File execDir = new File(execPath);
              execPath += File.separatorChar + "HOBOCE.exe";
              // set JVM options here
              //   set remote JMX properties here
              String remJMX = "-Dcom.sun.management.jmxremote=true";
              remJMX += " -Dcom.sun.management.jmxremote.port=59124";
              remJMX += " -Dcom.sun.management.jmxremote.host=localhost";
              remJMX += " -Dcom.sun.management.jmxremote.local.only=true";
              remJMX += " -Dcom.sun.management.jmxremote.authenticate=false";
              remJMX += " -Dcom.sun.management.jmxremote.ssl=false";
              remJMX += " -Djava.rmi.server.hostname=localhost";
              remJMX += " -Djava.rmi.server.codebase=file://C:\\projects\\hoboce\\classes\\";
              String libPath = " -Djava.library.path=" + execDir.getPath();
              // remJMX is passed as one argument holding several space-separated options, not as
              // separate arguments.
              ProcessBuilder pb = new ProcessBuilder(execPath, remJMX, libPath);
              pb.redirectErrorStream(true);
              pb.directory(execDir);
              Map<String, String> env = pb.environment();
              String p = env.get("Path");
              p += ";C:\\Program Files\\Java\\jdk1.6.0_14\\bin";
              env.put("Path", p);
              Process proc = pb.start();

              try {
                 // Waits a second so an immediate launch failure can be seen through exitValue.
                 Thread.sleep(1000);
              } catch (Exception e) {}
              try {
                 // exitValue throws while the process is still alive, so the catch treats that as
                 // a successful launch.
                 if (proc.exitValue() > 0) {
                    System.out.println("OCEStartCE: Starting the CE process failed, code = " + proc.exitValue());
                 } else {
                    setRunningStatus(true);  // CE has been launched
                    System.out.println("OCEStartCE: Started the CE process");
                 }
              } catch (Exception ignore) {
                 setRunningStatus(true);  // CE has been launched
                 System.out.println("OCEStartCE.ex: Started the CE process");
              }

              // drain CE's output - just in case something's there ...
              try {
                  BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));
                  String s = null;
                  // Blocks until CE closes its output, so this thread lives as long as CE and then
                  // clears the running status.
                  while ((s = stdInput.readLine()) != null) {
                     System.out.println("From CE via HOBOware: " + s);
                  }
              } catch (IOException ex) {
                 System.out.println("IOException caught while consuming stdout from CE after launch, ex = " + ex.getMessage());
              }
              setRunningStatus(false);  //CE is terminated
           } else {
              // below is for OSX only
              String key = "hoboce.app";   // .app file is actually a directory
              File runLocation = new File(System.getProperty("user.dir"));
              String execPath = runLocation.getAbsolutePath();
              execPath += File.separatorChar + "hoboce" + File.separatorChar + key;
              // Clearing CFProcessPath stops the launched app from inheriting this process's
              // bundle path; open returns once the app is started.
              String[] cmndline = {"bash", "-c", "unset CFProcessPath; open " + execPath};
              Process proc = Runtime.getRuntime().exec(cmndline);

              try {
                 Thread.sleep(1000);
              } catch (Exception e) {}
              try {
                 if (proc.exitValue() > 0) {
                    System.out.println("OCEStartCE: Starting the CE process failed, code = " + proc.exitValue());
                 } else {
                    setRunningStatus(true);  // CE has been launched
                    System.out.println("OCEStartCE: Started the CE process");
                 }
              } catch (Exception ignore) {
                 setRunningStatus(true);  // CE has been launched
                 System.out.println("OCEStartCE.ex: Started the CE process");
              }

              // drain stdout from CE - just in case something's there ...
              if (getRunningStatus()) {  // if it appears to be running, drain stdout
                try {
                  BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));
                  String s = null;
                  while ((s = stdInput.readLine()) != null) {
                    System.out.println("From CE via HOBOware: " + s);
                  }
                  stdInput.close();
                } catch (Exception ex) {
                  System.out.println("Exception caught while opening stdout from CE after launch, ex = " + ex.getMessage());
                  return;
                }
              }
           }

        } catch (Exception ex) {
            System.out.println("OCEStartCE: Exception caught on exec of CE, ex = " + ex.getMessage());
            ex.printStackTrace();    
        }
    }

    public boolean getRunningStatus() { return runningStatus; }

    public void setRunningStatus(boolean newValue) {
        runningStatus = newValue;
    }

}
