/*
 * A RedEnvelope with an extra read-only packetId, kept apart from the inherited id.
 */
package hongbao.app.bean;

public class MyCollectBean extends RedEnvelope {

    private String packetId;

    public String getPacketId() {
        return packetId;
    }
}
