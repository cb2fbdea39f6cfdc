/*
 * Unchecked exception the SSH clients raise when connecting, tunnelling or running commands fails.
 */
package tech.quarevex.cah.common.net.ssh;

public  class SshException extends RuntimeException {
	
	private static final long serialVersionUID = 1147003899655264979L;		
	public SshException(){
	    super();
	}
	
	public SshException( String msg ){
	    super(msg);
	}	
	  
}
