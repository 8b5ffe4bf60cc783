/*
 * Mutable holder for options, first and request JSON strings plus an enabled flag, reached through
 * ConfigHolder.shared; the launcher overwrites the options and request strings on each start.
 */
package app.dallefen.launcher.config;

public class VerifyConfig
{

    String optionsJson;
    String firstJson;
    String requestJson;
    boolean enabled;

    public String getOptionsJson()
    {
        return optionsJson;
    }

    public String getFirstJson()
    {
        return firstJson;
    }

    public String getRequestJson()
    {
        return requestJson;
    }

    public boolean getEnabled()
    {
        return enabled;
    }

    public void setOptionsJson(String optionsJson)
    {
        this.optionsJson = optionsJson;
    }

    public void setFirstJson(String firstJson)
    {
        this.firstJson = firstJson;
    }

    public void setRequestJson(String requestJson)
    {
        this.requestJson = requestJson;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
