/*
 * A text field that accepts only digits, the decimal point, the minus sign, backspace and delete.
 * Each typed character is passed through keyDown, and a true result consumes the event so the
 * character never reaches the text.
 */
import java.awt.Event;
import java.awt.TextField;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class NumberTextField extends TextField
{
    {
        // a typed character comes as KEY_TYPED, which keyDown never sees
        addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt)
            {
                // keyDown never reads its Event on this path, so passing null is harmless.
                if (keyDown(null, evt.getKeyChar()))
                    evt.consume();
            }
        });
    }

    public NumberTextField(int columns, int value)
    {
        super(columns);
        setText(Integer.toString(value));
    }

    public NumberTextField(int columns, float value)
    {
        super(columns);
        setText(Float.toString(value));
    }

    public NumberTextField(int columns)
    {
        super(columns);
    }

    public boolean keyDown(Event evt, int key)
    {
        char keyPressed = (char) key;
        if ((keyPressed >= '0' && keyPressed <= '9') || keyPressed == '.' ||keyPressed == '-'||
            keyPressed == Event.BACK_SPACE || keyPressed == Event.DELETE) // just allow numbers 0-9 . - backspace and delete
        {
                // Component.keyDown returns false, so allowed keys stay unconsumed and are
                // entered.
                return super.keyDown(evt, key);
        }
        return true;
    } // keyDown

} // class NumberTextField
