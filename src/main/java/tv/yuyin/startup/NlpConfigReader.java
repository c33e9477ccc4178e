package tv.yuyin.startup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.net.Logger;

final class NlpConfigReader implements Runnable {

    final EventTracker owner;

    NlpConfigReader(EventTracker owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        File nlpConfig = new File("/mnt/sdcard/semantic_tool.cfg");
        if (nlpConfig.exists()) {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(nlpConfig));
                StringBuffer content = new StringBuffer();
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    content.append(line);
                }
                String configContent = content.toString();
                Logger.debug("XiriCollector", "semantic_tool.cfg= " + configContent);
                if (new JSONObject(configContent).getBoolean("close_nlp_action")) {
                    EventTracker.closeNlpAction(this.owner);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            } catch (JSONException e3) {
                e3.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e4) {
                        e4.printStackTrace();
                    }
                }
            }
        }
    }
}
