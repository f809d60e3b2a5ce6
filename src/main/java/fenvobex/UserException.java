/*
 * A runtime exception that carries a message meant for the user, separate from the optional log
 * text stored as the exception message.
 */
package fenvobex;

public class UserException extends RuntimeException {
    private String userMessage;
    
    /**
     * With this constructor, getMessage returns null; only the user message is set.
     */
    public UserException(String userMessage) {
        this.userMessage = userMessage;
    }
    
    public UserException(String userMessage, String logMessage) {
        super(logMessage);
        this.userMessage = userMessage;
    }

    public String getUserMessage() {
        return userMessage;
    }
}
