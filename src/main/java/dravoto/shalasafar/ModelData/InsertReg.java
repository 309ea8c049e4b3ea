package dravoto.shalasafar.ModelData;

import java.io.Serializable;

/** The registration answer (insert); none of its values are read. */
public class InsertReg implements Serializable {
}
