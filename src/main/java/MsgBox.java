import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows a message in a modal dialog owned by the given frame, with an OK
 * button that closes it.
 */
public class MsgBox extends Dialog implements ActionListener
{
    public MsgBox(Frame owner, String message)
    {
        // Modal, so setVisible(true) below does not return until OK disposes the dialog.
        super(owner, "Message", true);
        add(new Label(message, Label.CENTER), BorderLayout.CENTER);
        Button btnOK = new Button("OK");
        btnOK.addActionListener(this);
        Panel pnlButton = new Panel();
        pnlButton.add(btnOK);
        add(pnlButton, BorderLayout.SOUTH);
        // Size the dialog first, so it can be centred on its owner.
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent evt)
    {
        dispose();
    }

} // class MsgBox
