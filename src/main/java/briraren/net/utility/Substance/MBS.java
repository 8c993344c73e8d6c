package briraren.net.utility.Substance;

/**
 * Runs a Runnable wherever the implementation chooses to run it.
 */
public interface MBS
{
	void execute(Runnable runnable);
}
