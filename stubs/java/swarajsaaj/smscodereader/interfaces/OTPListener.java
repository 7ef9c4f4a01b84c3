package swarajsaaj.smscodereader.interfaces;

/** Stand-in for the SMS code reader library: who gets the body of a code SMS. */
public interface OTPListener {
    void otpReceived(String messageText);
}
