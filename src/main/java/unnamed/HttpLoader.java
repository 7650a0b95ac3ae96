/*
 * Downloads a cache resource over HTTP or HTTPS, and runs four script opcodes that queue widget
 * events or bounds. fetch picks a connection opener from the URL protocol. The inherited
 * configureConnection and readResponse then set up and consume the connection. Any IOException, or
 * any other protocol, turns into the INVALID state. verifyCerts decides whether HTTPS connections
 * keep their default socket factory. runClientOp works on the shared ScriptStack and returns 1
 * when it queued something, 0 when the widget has no handler, and 2 for any other opcode.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class HttpLoader extends ResourceFetcher {
    final boolean verifyCerts;
    static boolean sslDebug = false;
    static int requestCount = 0;

    public HttpLoader(boolean verifyCerts, int capacity) {
        super(capacity);
        this.verifyCerts = verifyCerts;
    }

    /**
     * The int argument is not read. An IOException does not leave this method; it only sets
     * resource.state to INVALID.
     */
    @Override
    void fetch(CacheResource resource, int ignored) throws IOException {
        URLConnection connection = null;

        try {
            String protocol = resource.source.getProtocol();
            if(protocol.equals("http")) {
                connection = this.openHttp(resource, (byte) -96);
            } else {
                // A scheme other than http or https is marked INVALID without opening a
                // connection; the finally block still runs but has nothing to disconnect.
                if(!protocol.equals("https")) {
                    resource.state = CacheResource.INVALID;
                    return;
                }

                connection = this.openHttps(resource, -988635270);
            }

            this.readResponse((URLConnection)connection, resource, -916847883);
        } catch (IOException e) {
            resource.state = CacheResource.INVALID;
        } finally {
            // HttpsURLConnection extends HttpURLConnection, so this disconnects both kinds,
            // whether or not the read succeeded.
            if(connection != null && connection instanceof HttpURLConnection) {
                ((HttpURLConnection)connection).disconnect();
            }

        }

    }

    URLConnection openHttp(CacheResource resource, byte ignored) throws IOException {
        URLConnection connection = resource.source.openConnection();
        this.configureConnection((URLConnection)connection, 20210019);
        return (URLConnection)connection;
    }

    URLConnection openHttps(CacheResource resource, int ignored) throws IOException {
        // The cast holds because fetch only calls this for URLs whose protocol is https.
        HttpsURLConnection connection = (HttpsURLConnection)resource.source.openConnection();
        // With verifyCerts false, the connection uses the socket factory from SslSupport instead
        // of the default one; it is set before configureConnection runs.
        if(!this.verifyCerts) {
            connection.setSSLSocketFactory(SslSupport.createSocketFactory(-124922762));
        }

        this.configureConnection(connection, -862824904);
        return connection;
    }

    static int runClientOp(int opcode, ComponentDef component, boolean useAlternate, byte ignored) {
        Widget widget;
        // Opcodes 1927 and 2927 queue the widget's onVarTransmitted handler, and 1928 and 2928
        // queue a Bounds. The 2xxx forms take the widget id from the int stack; the 1xxx forms use
        // the current widget, or LazyLoader.cacheStore when useAlternate is set.
        if(1927 != opcode && 2927 != opcode) {
            if(1928 == opcode) {
                widget = useAlternate?LazyLoader.cacheStore: ScriptStack.activeWidget;
                int count = ScriptStack.intStack[--ScriptStack.intSp];
                // count must be 1..10. Any other value throws, after the count has already been
                // popped.
                if(count >= 1 && count <= 10) {
                    Bounds bounds = new Bounds(count, widget.id * 1486786309, widget.dataKey * 112312013, widget.targetId);
                    ScriptStack.pendingBounds.add(bounds);
                    return 1;
                } else {
                    throw new RuntimeException();
                }
            } else if(2928 == opcode) {
                // Pops three ints in the order they were pushed: widget id, second value, count.
                ScriptStack.intSp -= 3;
                int widgetId = ScriptStack.intStack[ScriptStack.intSp];
                int second = ScriptStack.intStack[1 + ScriptStack.intSp];
                int count = ScriptStack.intStack[ScriptStack.intSp + 2];
                if(count >= 1 && count <= 10) {
                    Bounds bounds = new Bounds(count, widgetId, second, SocialManager.getComponent(widgetId, -770075963).targetId);
                    ScriptStack.pendingBounds.add(bounds);
                    return 1;
                } else {
                    throw new RuntimeException();
                }
            } else {
                return 2;
            }
        } else if(ScriptStack.scriptDepth >= 10) {
            throw new RuntimeException();
        } else {
            if(opcode >= 2000) {
                widget = SocialManager.getComponent(ScriptStack.intStack[--ScriptStack.intSp], -745872844);
            } else {
                widget = useAlternate?LazyLoader.cacheStore: ScriptStack.activeWidget;
            }

            // For 2927 the widget id has been popped even when this returns 0.
            if(null == widget.onVarTransmitted) {
                return 0;
            } else {
                ItemIconRenderer event = new ItemIconRenderer();
                event.model = widget;
                event.args = widget.onVarTransmitted;
                event.offsetX = 1 + ScriptStack.scriptDepth;
                client.queueC.addLast(event);
                return 1;
            }
        }
    }
}
