/*
 * Holds the current session id and the time of the last request in static fields, so the whole
 * process shares one value of each; the setters replace the stored value and the getters return it
 * as stored.
 */
package wa.android.integration;

import java.util.Date;

public class WAUserSession
{
  private static String sessionId = null;
  private static Date lastRequestTime = new Date(1999, 1, 1);

  public static String getSessionId()
  {
    return sessionId;
  }

  public static void setSessionId(String sessionId)
  {
    WAUserSession.sessionId = sessionId;
  }

  public static Date getLastRequestTime() {
    return lastRequestTime;
  }

  public static void setLastRequestTime(Date lastRequestTime) {
    WAUserSession.lastRequestTime = lastRequestTime;
  }
}
