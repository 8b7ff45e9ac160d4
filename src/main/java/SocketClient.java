import java.awt.Frame;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Connects to the temperature server and passes each reading it sends
 * to the applet.
 */
public class SocketClient extends Thread
{
  public GrapherApplet grapherApplet;

  public SocketClient(GrapherApplet ga)
  {
    grapherApplet = ga;
  }

  public void run()
  {
    Socket sockClient = null;
    BufferedReader inputReader = null;

    try
    {
        sockClient = new Socket(grapherApplet.address, grapherApplet.port);
        inputReader = new BufferedReader(new InputStreamReader(sockClient.getInputStream()));

        String fromServerData;
		int iTemp;    // temperature in integer format

        // Runs until the server closes the connection and readLine returns null.
        while ((fromServerData = inputReader.readLine()) != null)
		{
			// each line holds one temperature reading as an integer
			iTemp = Integer.parseInt(fromServerData);
			grapherApplet.addToArrayList(iTemp);
		}
		// Closing only happens after a normal end of stream.
		inputReader.close();
		sockClient.close();
	}
	catch (UnknownHostException uhe)
	{
		new MsgBox(new Frame(""), "Unknown host error");
	}
	catch (FileNotFoundException e)
	{
		new MsgBox(new Frame(""), "Unable to connect to host");
	}
	catch (IOException ioe)
	{
		new MsgBox(new Frame(""), "Unable to read server data");
	}
  }

} // class SocketClient
