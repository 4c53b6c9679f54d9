import org.junit.Before;
import org.junit.BeforeClass;

/** Tests that share one start of the MIDlet, each beginning on the main list. */
public abstract class OnMainList {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Before
    public void showMainList() throws Exception {
        Phone.home();
    }
}
