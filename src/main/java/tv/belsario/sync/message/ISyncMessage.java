/*
 * Read-only access to a sync message: its header, the command fields that name what it asks for,
 * and a status string.
 */
package tv.belsario.sync.message;

/**
 * A sync message: a header and a command (type, namespace, name and parameter).
 */
public interface ISyncMessage {
    SyncMessageHeader getHeader();

    String getType();

    String getNamespace();

    String getName();

    String getParam();

    String getStatus();
}
