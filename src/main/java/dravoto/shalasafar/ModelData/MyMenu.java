package dravoto.shalasafar.ModelData;

import java.io.Serializable;

/** A row of get_homework / delete_homework; none of its values are read. */
public class MyMenu implements Serializable {
}
