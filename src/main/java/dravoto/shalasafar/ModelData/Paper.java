package dravoto.shalasafar.ModelData;

import java.io.Serializable;

/** One paper row of PaperAdapter; none of its values are read. */
public class Paper implements Serializable {
}
