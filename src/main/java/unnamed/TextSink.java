package unnamed;

public interface TextSink {
    public void accept(String text);
}
