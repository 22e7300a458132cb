// Stand-in for the Domob SDK's configuration load failure.
package cn.domob.data;

public class LoadException extends Exception {
	public LoadException(String message) {
		super(message);
	}
}
