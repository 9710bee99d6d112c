package app.extinguisher;

import java.io.Serializable;

/**
 * 仓库 (Extinguisher holds it; no caller reads its fields)
 */
public class StoreHouse implements Serializable {
}
