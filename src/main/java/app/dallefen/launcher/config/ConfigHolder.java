package app.dallefen.launcher.config;

/**
 * Class to hold the Configuration of the SDK
 *
 * */
public interface ConfigHolder
{
    /**
     * An interface field is implicitly public, static and final, so this single config instance is
     * shared by every caller.
     */
    VerifyConfig shared = new VerifyConfig();
}
