/*
 * Interface fields are implicitly static and final, so these lists are single buffers shared by
 * all callers for the whole run.
 */
package com.quavalix.base.utility;

import java.util.ArrayList;
import java.util.List;

public interface DataList {

      List caseid = new ArrayList<>();
      List result = new ArrayList<>();
      List updateData = new ArrayList<>();
      List<DataClass> JIRA = new ArrayList<DataClass>();
}
