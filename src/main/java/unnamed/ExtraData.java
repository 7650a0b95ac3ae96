package unnamed;

/**
 * Made when a model's data ends in the optional trailing block (three shorts and an int); the
 * block's values are read past and not kept.
 */
public class ExtraData {
}
