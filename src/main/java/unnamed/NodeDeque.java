package unnamed;

// A NodeList under the name client declares its event and entity lists with.
class NodeDeque extends NodeList {
}
