/*
 * Holds connection settings for a VoiceViewClient: a server name that starts as null, a protocol
 * version of 4096 and a list of items.
 */
package tv.yuyin.view;

import java.util.ArrayList;
import java.util.List;

// 连接配置信息
public final class ConnectionConfig {
   ConnectionConfig(VoiceViewClient client, byte marker) {
      this(client);
   }

   private ConnectionConfig(VoiceViewClient service) {
      this.service = service;
      this.serverName = null;
      this.protocolVersion = 4096;
      this.items = new ArrayList();
   }

   final VoiceViewClient service;
   String serverName;
   int protocolVersion;
   List items;
}
