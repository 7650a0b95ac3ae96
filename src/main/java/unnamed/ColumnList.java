package unnamed;

// The list of ops of a FrameSequence.
public class ColumnList extends NodeList {
}
