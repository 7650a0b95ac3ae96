package unnamed;

public class SceneMarker {
}
