package unnamed;

// An icon: the image MapTile draws with SaveState.drawImage.
public final class IconEntry {

    public short imageId;
}
