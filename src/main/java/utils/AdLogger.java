package utils;

/** The name CustomAds logs under; the work is logging.Logger's. */
public class AdLogger extends logging.Logger {
}
