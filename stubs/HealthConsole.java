/*
 * Stand-in for the systems-management console that loads HealthPanel: a window with the panel
 * and a status line, over the stand-in agent (HealthAgent). It is not the real console.
 *
 * java HealthConsole [document file] [user]
 */

import com.ibm.sysmgt.guis.guitools.LoaderInterface;
import com.ibm.sysmgt.guis.health.HealthPanel;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class HealthConsole implements LoaderInterface
{
    private HealthAgent agent;
    private JLabel      status = new JLabel (" ");

    public HealthConsole (HealthAgent agent)
    {
        this.agent = agent;
    }

    public Object CimGetDocument (String name)
    throws Exception
    {
        return agent.getDocument (name);
    }

    public void CimInvokeMethod (String class_name, String method_name, Hashtable inputs)
    throws Exception
    {
        agent.invoke (class_name, method_name, inputs);
    }

    public void ShowMessage (String message, int type)
    {
        status.setText (message);
        System.out.println (message);
    }

    public static void main (String[] args)
    throws Exception
    {
        String file = args.length > 0 ? args[0] : "stubs/health.xml";
        boolean admin = !(args.length > 1 && args[1].equals ("user"));
        HealthConsole loader = new HealthConsole (new HealthAgent (file, admin));
        final HealthPanel panel = new HealthPanel ();

        JFrame frame = new JFrame (panel.getGuiTitle (loader));
        frame.getContentPane ().add (panel.createGUI (loader), BorderLayout.CENTER);
        frame.getContentPane ().add (loader.status, BorderLayout.SOUTH);
        frame.setDefaultCloseOperation (JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener (new WindowAdapter ()
        {
            public void windowClosing (WindowEvent e)
            {
                panel.CleanUp ();
                System.exit (0);
            }
        });
        frame.setSize (640, 300);
        frame.setVisible (true);
        try
        {
            panel.loadData (loader);
        }
        catch (Exception e)
        {
            loader.ShowMessage (e.toString (), 0);
        }
    }
}
